/*
 * Keeps the app's push-topic subscriptions in line with the topic categories in the stored global
 * variables and with the user's switches. Each subscribe or unsubscribe records a boolean under
 * the topic name in a private preferences file, sends an analytics event, and then asks Firebase
 * Messaging to change the subscription. The same file holds category switches under a CATEGORY_
 * prefix and the last push token, and checkPushToken uses that token to wipe all stored choices
 * when it changes. getInstance must run before any other member, because only it sets the
 * preferences and the context that the static methods read.
 */
package io.velbetia.gamechanger.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.velbetia.gamechanger.MyApplication;
import io.velbetia.gamechanger.crm.CrmManager;
import io.velbetia.gamechanger.models.Globals;
import io.velbetia.gamechanger.models.notifications.NotificationTopic;
import io.velbetia.gamechanger.models.notifications.NotificationTopicCategory;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomNotificationsManager {
    private static final String TAG = "CustomNotifManager";

    private static Context mContext;
    private static CustomNotificationsManager mInstance;
    private static SharedPreferences prefs;
    private static String notificationPrefs;



    /**
     * The context is replaced on every call, but the preferences file is opened only once, from
     * the first caller's context.
     */
    public static synchronized CustomNotificationsManager getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new CustomNotificationsManager();
            // For a package named a.b the file is a.b.notifications, and topic keys, CATEGORY_
            // keys and PUSH_TOKEN all share it.
            notificationPrefs = mContext.getPackageName() + ".notifications";
            prefs = mContext.getSharedPreferences(notificationPrefs, Context.MODE_PRIVATE);
        }
        return mInstance;
    }



    /**
     * The application must be a MyApplication for the cast to succeed. The method does nothing
     * while the application has no token, stores the token the first time, and on a change clears
     * the whole file before storing the new one.
     */
    public static void checkPushToken(Application application) {
        String fcmToken = ((MyApplication) application).pushToken;
        if (fcmToken != null) {
            if (prefs.contains("PUSH_TOKEN")) {
                String pushToken = prefs.getString("PUSH_TOKEN", null);
                if (pushToken != null && !pushToken.equals(fcmToken)) {
                    // Token changed: drop stored preferences and keep the new token
                    SharedPreferences.Editor editor = prefs.edit();
                    // Clearing drops every topic and category choice, so a later setDefaultTopics
                    // call treats all topics as unset and subscribes the default ones again.
                    editor.clear().apply();
                    // The token is written after the clear has been applied, so the new token
                    // survives the wipe.
                    editor.putString("PUSH_TOKEN", fcmToken);
                    editor.apply();
                }
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PUSH_TOKEN", fcmToken);
                editor.apply();
            }
        }
    }

    /**
     * Returns null, not an empty list, when the global variables or their category list are
     * missing.
     */
    public static List<NotificationTopicCategory> getNotificationTopicCategories() {
        Globals globalVars = StorageUtil.getInstance(mContext).getGlobalVariables();
        if (globalVars != null && globalVars.getNotificationTopicCategories()!= null) {
            return globalVars.getNotificationTopicCategories();
        }
        return null;
    }

    /**
     * Wraps the first category marked as match events in a one-element list, and returns null when
     * no category is marked or none are stored.
     */
    public static List<NotificationTopicCategory> getMatchEventsCategory() {
        Globals globalVars = StorageUtil.getInstance(mContext).getGlobalVariables();
        List<NotificationTopicCategory> matchEvents = new ArrayList<>();
        if (globalVars != null && globalVars.getNotificationTopicCategories() != null) {
            for (NotificationTopicCategory category : globalVars.getNotificationTopicCategories()) {
                if (category.isMatchEvents()) {
                    matchEvents.add(category);
                    // Returning here keeps the list at one element even when several categories
                    // are marked.
                    return matchEvents;
                }
            }
        }
        return null;
    }

    public static List<String> getDeprecatedTopics() {
        Globals globalVars = StorageUtil.getInstance(mContext).getGlobalVariables();
        if (globalVars != null && globalVars.getDeprecatedTopics() != null) {
            return globalVars.getDeprecatedTopics();
        }
        return null;
    }

    /**
     * Can be called repeatedly, because any stored value, true or false, marks a topic as decided;
     * only defaults not yet seen get subscribed, and a topic the user turned off stays off.
     */
    public void setDefaultTopics(Application application) {
        Log.d(TAG, "setDefaultTopics");
        List<NotificationTopicCategory> notificationTopicCategories = getNotificationTopicCategories();
        if (notificationTopicCategories != null) {
            for (NotificationTopicCategory category : notificationTopicCategories) {
                if (category.getNotificationTopics() != null) {
                    for (NotificationTopic topic : category.getNotificationTopics()) {
                        Log.d(TAG, "NotificationTopic - " + topic.getTopic());
                        if (!prefs.contains(topic.getTopic())) {
                            if (topic.isDefault()) {
                                subscribeToTopic(topic.getTopic());
                            }
                        } else {
                            Log.d(TAG, "NotificationTopic - already subbed");
                        }
                    }
                } else if (category.getTopic() != null) {
                    // A category without a topic list but with a single topic is handled here.
                    // When it names a vendor, the app's own subscription step is skipped.
                    if (category.getVendor() != null) {
                        if (category.getVendor().equals("emarsys")) {
                            // The CRM provider's current notification state is read and passed
                            // back to it for this application. Vendors other than the one checked
                            // get no action at all.
                            boolean emarsysEnabled = CrmManager.getInstance(mContext).getCrmProvider().notificationsEnabled();
                            CrmManager.getInstance(mContext).getCrmProvider().enableNotifications(application, emarsysEnabled);
                        }
                    } else if (!prefs.contains(category.getTopic()) && category.isDefault()) {
                        subscribeToTopic(category.getTopic());
                    }
                }
            }
        }
        // Runs on every call, even when no categories are stored, and each time writes false and
        // sends an Off analytics event for every deprecated topic.
        unsubscribeDeprecatedTopics();
    }

    private void unsubscribeDeprecatedTopics() {
        List<String> deprecatedTopics = getDeprecatedTopics();
        if (deprecatedTopics != null) {
            for (String oldTopic : deprecatedTopics) {
                unsubscribeFromTopic(oldTopic);
            }
        }
    }

    /**
     * Used for both topic names and CATEGORY_ keys. apply writes to disk in the background, while
     * reads through prefs see the new value at once.
     */
    public void storeTopicPreference(String topic, boolean subscribed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(topic, subscribed);
        editor.apply();
    }

    /**
     * A topic with no stored value reads as off.
     */
    public boolean getTopicSwitchState(String topic) {
        if (prefs.contains(topic)) {
            return prefs.getBoolean(topic, false);
        } else {
            return false;
        }
    }

    public void handleTopicSwitch(String topic, boolean subscribed) {
        if (subscribed) {
            subscribeToTopic(topic);
        } else {
            unsubscribeFromTopic(topic);
        }
    }

    /**
     * A category reads as on until the user turns it off.
     */
    public boolean getCategorySwitchState(NotificationTopicCategory category) {
        if (prefs.contains("CATEGORY_" + category.getName())) {
            return prefs.getBoolean("CATEGORY_" + category.getName(), true);
        } else {
            return true;
        }
    }

    /**
     * Turning a category off unsubscribes each of its listed topics and stores them as off;
     * turning it on only records the switch and subscribes nothing.
     */
    public void handleCategorySwitch(NotificationTopicCategory category, boolean switchEnabled) {
        Log.d(TAG, "handleCategorySwitch");
        storeTopicPreference("CATEGORY_" + category.getName(), switchEnabled);
        if (!switchEnabled) {
            if (category.getNotificationTopics() != null) {
                for (NotificationTopic topic : category.getNotificationTopics()) {
                    unsubscribeFromTopic(topic.getTopic());
                }
            }
        }
    }

    /**
     * The preference and the analytics event are written before Firebase replies, and the reply is
     * only logged, so the stored value stays true whatever the outcome.
     */
    public void subscribeToTopic(String topic) {
        Log.d(TAG, "subscribeToTopic: " + topic);
        storeTopicPreference(topic, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("Topic_Name", topic);
        params.put("Topic_Status", "On");
        AnalyticsManager.getInstance(mContext).sendEvent("Notification_Topic", params);
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Subscribed to topic - " + topic);
                    } else {
                        Log.d(TAG, "Failed to subscribe to topic - " + topic);
                    }
                }
            });
    }

    /**
     * Works like subscribeToTopic in reverse: false is stored and an Off event is sent before the
     * request completes.
     */
    public void unsubscribeFromTopic(String topic) {
        Log.d(TAG, "unsubscribeFromTopic: " + topic);
        storeTopicPreference(topic, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("Topic_Name", topic);
        params.put("Topic_Status", "Off");
        AnalyticsManager.getInstance(mContext).sendEvent("Notification_Topic", params);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Unsubscribed from topic - " + topic);
                    } else {
                        Log.d(TAG, "Failed to unsubscribe from topic - " + topic);
                    }
                }
            });
    }
}
