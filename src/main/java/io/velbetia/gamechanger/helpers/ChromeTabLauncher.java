package io.velbetia.gamechanger.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import io.velbetia.gamechanger.R;

import java.util.ArrayList;
import java.util.List;

public class ChromeTabLauncher {
    private static final String TAG = "ChromeTabLauncher";

    private static Activity mActivity;
    private static ChromeTabLauncher mInstance;

    static final String STABLE_PACKAGE = "com.android.chrome";
    static final String BETA_PACKAGE = "com.chrome.beta";
    static final String DEV_PACKAGE = "com.chrome.dev";
    static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
    String mPackageNameToUse;

    /**
     * Every call returns the same launcher, which then launches from the activity given, so a
     * finished activity is not used again.
     */
    public static synchronized ChromeTabLauncher getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new ChromeTabLauncher();
        }
        mActivity = activity;
        return mInstance;
    }

    public void launchChromeTab(Uri uri) {
        Log.d(TAG, "launchChromeTab: " + uri.toString());
        String packageName = getPackageName(mActivity);
        // Null means no installed app offers a Custom Tabs service, so the URI opens through a
        // plain VIEW intent in whichever app handles it.
        if (packageName == null) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setToolbarColor(mActivity.getResources().getColor(R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            // setFlags replaces whatever flags the built intent already carries with NEW_TASK
            // alone, rather than adding to them.
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(mActivity, uri);
        }
    }

    /**
     * Goes through all apps that handle VIEW intents and have a Custom Tabs service.
     * Returns the only one if there is exactly one, otherwise the stable version of Chrome
     * if it exists, or else the beta, dev or local Chrome build. The result is cached.
     */
    private String getPackageName(Context context) {
        // Only a non-null result short-circuits here. When no provider was found, the package
        // query runs again on every launch.
        if (mPackageNameToUse != null) return mPackageNameToUse;

        // This URI is only a probe for apps that handle http VIEW intents. It is never opened.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.test-url.com"));
        PackageManager pm = context.getPackageManager();
        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolveInfos =
                pm.queryIntentActivities(activityIntent, 0);

        // Keep only those that provide a Custom Tabs service.
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        // With two or more providers and none of the four Chrome packages among them, no branch
        // matches and the result stays null, so the plain VIEW fallback is used.
        if (packagesSupportingCustomTabs.isEmpty()) {
            mPackageNameToUse = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            mPackageNameToUse = packagesSupportingCustomTabs.get(0);
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            mPackageNameToUse = STABLE_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
            mPackageNameToUse = BETA_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
            mPackageNameToUse = DEV_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
            mPackageNameToUse = LOCAL_PACKAGE;
        }
        return mPackageNameToUse;
    }
}
