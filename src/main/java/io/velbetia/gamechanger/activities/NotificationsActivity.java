/*
 * Builds the notification settings at run time from CustomNotificationsManager's topic categories,
 * adding one inflated row per category. categoryView picks each row's shape, and bindTopicSwitch
 * ties every topic switch to its stored state and to handleTopicSwitch. A category's own switch
 * enables or disables its topic switches and, after handleCategorySwitch, re-reads each topic's
 * stored state, so the switches show what the manager kept.
 */
package io.velbetia.gamechanger.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.constants.TopicEnum;
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;
import io.velbetia.gamechanger.models.notifications.NotificationTopic;
import io.velbetia.gamechanger.models.notifications.NotificationTopicCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic-based notification settings: one row a category of the server's globals. A category with
 * topics has its own switch over one switch a topic; a category with a single topic has one switch.
 * The switches start from the stored choices and subscribe or unsubscribe through
 * CustomNotificationsManager.
 */
public class NotificationsActivity extends AppCompatActivity {

    private CustomNotificationsManager notificationsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        notificationsManager = CustomNotificationsManager.getInstance(getApplicationContext());

        List<NotificationTopicCategory> categories = CustomNotificationsManager.getNotificationTopicCategories();
        // A null list leaves the container empty.
        if (categories != null) {
            LinearLayout container = findViewById(R.id.notification_categories);
            for (NotificationTopicCategory category : categories) {
                container.addView(categoryView(category, container));
            }
        }
    }

    private View categoryView(NotificationTopicCategory category, ViewGroup parent) {
        // Inflated with attachToRoot false; onCreate adds the row to the container.
        View view = getLayoutInflater().inflate(R.layout.notification_category_item, parent, false);
        ((TextView) view.findViewById(R.id.notification_category_description)).setText(category.getDescription());
        SwitchCompat categorySwitch = view.findViewById(R.id.notification_category_switch);
        categorySwitch.setText(category.getName());

        // With no topic list, the category switch itself stands for category.getTopic().
        if (category.getNotificationTopics() == null) {
            bindTopicSwitch(categorySwitch, category.getTopic());
            return view;
        }

        // Topic switches start enabled only when the category is on.
        boolean categoryOn = notificationsManager.getCategorySwitchState(category);
        LinearLayout topicsView = view.findViewById(R.id.notification_category_topics);
        List<SwitchCompat> topicSwitches = new ArrayList<>();
        for (NotificationTopic topic : category.getNotificationTopics()) {
            SwitchCompat topicSwitch = (SwitchCompat) getLayoutInflater().inflate(R.layout.notification_topic_item, topicsView, false);
            // Underscores become spaces for display: "match_start" shows as "match start".
            topicSwitch.setText(topic.getTopic().replace('_', ' '));
            topicSwitch.setEnabled(categoryOn);
            bindTopicSwitch(topicSwitch, topic.getTopic());
            topicsView.addView(topicSwitch);
            topicSwitches.add(topicSwitch);
        }

        // Switching a category off unsubscribes its topics; its topic switches follow.
        categorySwitch.setChecked(categoryOn);
        categorySwitch.setOnClickListener(v -> {
            notificationsManager.handleCategorySwitch(category, categorySwitch.isChecked());
            // Index i matches category.getNotificationTopics(), because topicSwitches was filled
            // in that same order.
            for (int i = 0; i < topicSwitches.size(); i++) {
                topicSwitches.get(i).setEnabled(categorySwitch.isChecked());
                topicSwitches.get(i).setChecked(notificationsManager.getTopicSwitchState(category.getNotificationTopics().get(i).getTopic()));
            }
        });
        return view;
    }

    /** A topic known to TopicEnum takes its switch id. */
    private void bindTopicSwitch(SwitchCompat topicSwitch, String topic) {
        // getTopic gives null for a topic TopicEnum does not know; that switch keeps the id from
        // notification_topic_item, which it shares with every other switch inflated from that
        // layout.
        TopicEnum knownTopic = TopicEnum.getTopic(topic);
        if (knownTopic != null) {
            topicSwitch.setId(knownTopic.getButtonId());
        }
        // The checked state comes from the stored choice for this topic string.
        topicSwitch.setChecked(notificationsManager.getTopicSwitchState(topic));
        // The listener passes the topic string, so topics unknown to TopicEnum can still be
        // switched.
        topicSwitch.setOnClickListener(v -> notificationsManager.handleTopicSwitch(topic, topicSwitch.isChecked()));
    }
}
