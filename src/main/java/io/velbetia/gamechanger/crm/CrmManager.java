/*
 * Keeps one process-wide CrmManager whose CrmProvider stores, in a private preferences file,
 * whether CRM notifications are allowed. getInstance builds it on the first call. The provider
 * reads and writes one boolean key, which reads as enabled until something is saved.
 */
package io.velbetia.gamechanger.crm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The CRM provider ("emarsys" notification categories are handed to it). It keeps whether the
 * user lets the CRM send notifications; on by default.
 */
public class CrmManager {

    private static CrmManager mInstance;
    private final CrmProvider mProvider;

    private CrmManager(Context context) {
        // The application context is kept, so the singleton does not hold on to the caller's
        // activity.
        mProvider = new CrmProvider(context.getApplicationContext());
    }

    public static synchronized CrmManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CrmManager(context);
        }
        return mInstance;
    }

    public CrmProvider getCrmProvider() {
        return mProvider;
    }

    public static class CrmProvider {
        private static final String NOTIFICATIONS_ENABLED = "CRM_NOTIFICATIONS_ENABLED";
        private final SharedPreferences prefs;

        CrmProvider(Context context) {
            // The file name is the package name plus ".crm"; for a package com.example the file is
            // com.example.crm.
            prefs = context.getSharedPreferences(context.getPackageName() + ".crm", Context.MODE_PRIVATE);
        }

        public boolean notificationsEnabled() {
            return prefs.getBoolean(NOTIFICATIONS_ENABLED, true);
        }

        public void enableNotifications(Application application, boolean enabled) {
            // apply() writes to disk in the background, but notificationsEnabled sees the new
            // value at once.
            prefs.edit().putBoolean(NOTIFICATIONS_ENABLED, enabled).apply();
        }
    }
}
