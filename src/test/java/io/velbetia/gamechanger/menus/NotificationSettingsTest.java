/*
 * Robolectric tests of the notification topic choices kept in the package's ".notifications"
 * shared preferences. They cover what app start writes there, how the notifications and
 * match-event screens change it, and how CustomNotificationsManager handles a new push token and
 * default or deprecated topics. setUp opens the same preferences file, so each test reads the
 * stored choices directly. Tests that depend on the server's categories call
 * TestSupport.launchMain first. Switch changes are also checked as Notification_Topic events in
 * AnalyticsEvents.SENT, in the form built by topicEvent.
 */
package io.velbetia.gamechanger.menus;

import io.velbetia.gamechanger.AnalyticsEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import io.velbetia.gamechanger.MyApplication;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MatchEventNotificationsActivity;
import io.velbetia.gamechanger.activities.NotificationsActivity;
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Notification settings, from the app's start (the stub server's globals). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class NotificationSettingsTest {

    private Application app;
    /**
     * The preferences file the tested code writes, opened by name so assertions can read the
     * stored values directly.
     */
    private SharedPreferences choices;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AnalyticsEvents.SENT.clear();
        app = RuntimeEnvironment.getApplication();
        choices = app.getSharedPreferences(app.getPackageName() + ".notifications", Context.MODE_PRIVATE);
    }

    @Test
    public void startStoresThePushTokenAndSetsTheDefaultTopics() {
        TestSupport.launchMain();
        assertNotNull(((MyApplication) app).pushToken);
        assertEquals(((MyApplication) app).pushToken, choices.getString("PUSH_TOKEN", null));
        // Each default topic must be stored as true. half_time and offers are not written at start
        // at all, so contains is false for both.
        for (String topic : new String[]{"lineups", "kick_off", "goals", "full_time", "breaking_news", "ticket_info"}) {
            assertTrue(topic, choices.getBoolean(topic, false));
        }
        assertFalse(choices.contains("half_time"));
        assertFalse(choices.contains("offers"));
        // deprecated topics are unsubscribed
        assertFalse(choices.getBoolean("first_team", true));
        assertFalse(choices.getBoolean("under_23s", true));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("goals", "On")));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("first_team", "Off")));
    }

    @Test
    public void notificationsScreenShowsTheServerCategoriesAndKeepsTheChoices() {
        // The Account screen's notifications button opens this screen (notification_topics_enabled).
        TestSupport.launchMain();
        // Asserted first, so a build with this flag off fails here rather than at the layout
        // lookups below.
        assertTrue(app.getResources().getBoolean(R.bool.notification_topics_enabled));
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
        ViewGroup categories = screen.get().findViewById(R.id.notification_categories);
        // One row per category in the stored global variables.
        assertEquals(StorageUtil.getInstance(app).getGlobalVariables().getNotificationTopicCategories().size(),
                categories.getChildCount());

        SwitchCompat breakingNews = screen.get().findViewById(R.id.notification_switch_news_breaking_news);
        assertTrue(breakingNews.isChecked());
        // performClick toggles the switch, and the choice is read from preferences straight after,
        // so it must be written by the time the click returns.
        breakingNews.performClick();
        assertFalse(choices.getBoolean("breaking_news", true));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("breaking_news", "Off")));

        // the Match Events category switched off unsubscribes its topics
        SwitchCompat matchEvents = categories.getChildAt(0).findViewById(R.id.notification_category_switch);
        SwitchCompat goals = screen.get().findViewById(R.id.notification_switch_goals);
        assertTrue(matchEvents.isChecked() && goals.isChecked());
        matchEvents.performClick();
        // Turning the category off must both uncheck and disable each of its topic switches.
        assertFalse(goals.isChecked() || goals.isEnabled());
        assertFalse(choices.getBoolean("goals", true));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("goals", "Off")));

        // the next opening shows the choices made
        screen.pause().stop().destroy();
        NotificationsActivity again = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.notification_switch_news_breaking_news)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.notification_switch_goals)).isChecked());
        ViewGroup againCategories = again.findViewById(R.id.notification_categories);
        assertFalse(((SwitchCompat) againCategories.getChildAt(0).findViewById(R.id.notification_category_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.notification_ticket_info_switch)).isChecked());
    }

    @Test
    public void matchEventScreenTogglesTheTopicsOfItsSwitches() {
        TestSupport.launchMain();
        // goals is a default topic and half_time is not, so they start checked and unchecked
        // respectively.
        MatchEventNotificationsActivity screen = Robolectric.buildActivity(MatchEventNotificationsActivity.class).setup().get();
        SwitchCompat goals = screen.findViewById(R.id.notification_switch_goals);
        SwitchCompat halfTime = screen.findViewById(R.id.notification_switch_half_time);
        assertTrue(goals.isChecked());
        assertFalse(halfTime.isChecked());

        halfTime.performClick();
        goals.performClick();
        assertTrue(choices.getBoolean("half_time", false));
        assertFalse(choices.getBoolean("goals", true));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("half_time", "On")));
        assertTrue(AnalyticsEvents.SENT.contains(topicEvent("goals", "Off")));
    }

    @Test
    public void aChangedPushTokenClearsTheStoredChoices() {
        CustomNotificationsManager manager = CustomNotificationsManager.getInstance(app);
        // Three entries are stored under token-1: the token itself, one topic and one category
        // flag.
        choices.edit().putString("PUSH_TOKEN", "token-1").putBoolean("goals", false).putBoolean("CATEGORY_News", false).apply();

        ((MyApplication) app).pushToken = "token-1";
        // The token matches the stored one, so nothing is cleared and all three entries remain.
        CustomNotificationsManager.checkPushToken(app);
        assertEquals(3, choices.getAll().size());

        ((MyApplication) app).pushToken = "token-2";
        // A different token wipes every entry and stores only the new token. With the goals entry
        // gone, getTopicSwitchState reads goals as off.
        CustomNotificationsManager.checkPushToken(app);
        assertEquals(Collections.singletonMap("PUSH_TOKEN", "token-2"), choices.getAll());
        assertFalse(manager.getTopicSwitchState("goals"));
    }

    @Test
    public void defaultTopicsSpareStoredChoicesAndDeprecatedTopicsEndOff() {
        // Category A holds three topics, while B and C hold one each. Offers has a vendor and no
        // default. a3 and old are listed as deprecated.
        StorageUtil.getInstance(app).saveGlobalVariables("{\"notificationTopicCategories\":["
                + "{\"name\":\"A\",\"matchEvents\":false,\"topics\":[{\"topic\":\"a1\",\"default\":true},"
                + "{\"topic\":\"a2\",\"default\":false},{\"topic\":\"a3\",\"default\":true}]},"
                + "{\"name\":\"B\",\"matchEvents\":false,\"topic\":\"b\",\"default\":true},"
                + "{\"name\":\"C\",\"matchEvents\":false,\"topic\":\"c\",\"default\":false},"
                + "{\"name\":\"Offers\",\"matchEvents\":false,\"topic\":\"crm_offers\",\"vendor\":\"emarsys\"}],"
                + "\"deprecatedTopics\":[\"a3\",\"old\"]}");
        CustomNotificationsManager manager = CustomNotificationsManager.getInstance(app);
        // a1 already holds a user choice, false, before the defaults are applied.
        choices.edit().putBoolean("a1", false).apply();

        manager.setDefaultTopics(app);
        Map<String, ?> stored = choices.getAll();
        // Trace: a1 keeps its stored false even though its default is true. b is written true,
        // while a2 and c default to false and are not written. a3 defaults to true but is
        // deprecated, so it ends false. old is only deprecated and is written false. crm_offers is
        // not written. That leaves four keys.
        assertEquals(false, stored.get("a1"));
        assertEquals(true, stored.get("b"));
        assertEquals(false, stored.get("a3"));
        assertEquals(false, stored.get("old"));
        assertEquals(4, stored.size());
    }

    /**
     * Compared whole against SENT entries, parameter order included.
     */
    private static String topicEvent(String topic, String status) {
        return "Notification_Topic Device_Type=Phone Platform=Android Topic_Name=" + topic + " Topic_Status=" + status;
    }
}
