/*
 * Logs Firebase Analytics events when the has_analytics resource flag is on. The first getInstance
 * call keeps its context, reads that flag and the is_tablet flag, and gets the Firebase instance.
 * After that, sendEvent stamps each event with platform and device type before adding the caller's
 * parameters.
 */
package io.velbetia.gamechanger.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.velbetia.gamechanger.R;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    private static Context mContext;
    private static AnalyticsManager mInstance;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean hasAnalytics;
    private static boolean isTablet;


    /**
     * Contexts passed after the first call are ignored, so the flags and the Firebase instance
     * always come from the first caller.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
            mContext = context;
            hasAnalytics = mContext.getResources().getBoolean(R.bool.has_analytics);
            isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext.getApplicationContext());
        }
        return mInstance;
    }

    public void sendEvent(String eventName, HashMap<String, String> params) {
        if (hasAnalytics && mContext != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Platform", "Android");
            bundle.putString("Device_Type", (isTablet ? "Tablet" : "Phone"));
            if (params != null) {
                for(Map.Entry<String, String> entry: params.entrySet()) {
                    // Caller entries are added last, so a caller key of Platform or Device_Type
                    // replaces the fixed value.
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }

            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
