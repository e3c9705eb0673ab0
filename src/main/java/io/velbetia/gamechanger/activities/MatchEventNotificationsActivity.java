/*
 * Sets up the match-event notification switches from TopicEnum: onCreate visits every topic in the
 * MATCH_EVENTS section, finds its switch in this layout by the topic's button id, sets it from the
 * stored state and makes this activity its click listener. onClick maps the clicked view's id back
 * to its topic and hands the new checked state to CustomNotificationsManager. Every MATCH_EVENTS
 * topic's button id must exist in this layout.
 */
package io.velbetia.gamechanger.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.constants.TopicEnum;
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;

/**
 * Match-event notification settings: one fixed switch a match-event topic of TopicEnum, found by its
 * id; a switch subscribes or unsubscribes its topic.
 */
public class MatchEventNotificationsActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomNotificationsManager notificationsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_event_notifications);
        notificationsManager = CustomNotificationsManager.getInstance(getApplicationContext());

        for (TopicEnum topic : TopicEnum.values()) {
            if (topic.getSection().equals(TopicEnum.TopicSection.MATCH_EVENTS)) {
                SwitchCompat topicSwitch = findViewById(topic.getButtonId());
                // The switch starts from the stored choice, not the layout's default.
                topicSwitch.setChecked(notificationsManager.getTopicSwitchState(topic.getName()));
                topicSwitch.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id is a TopicEnum button id, so getTopicById finds the topic the
        // switch was set up for.
        TopicEnum topic = TopicEnum.getTopicById(view.getId());
        notificationsManager.handleTopicSwitch(topic.getName(), ((SwitchCompat) view).isChecked());
    }
}
