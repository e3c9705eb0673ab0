/*
 * Gson model for the club's global settings: the notification topic categories and a list of topic
 * names marked deprecated.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.velbetia.gamechanger.models.notifications.NotificationTopicCategory;
import java.util.List;

/**
 * The club's global settings, as saved under GLOBAL_VARIABLES.
 */
public class Globals {
    @SerializedName("notificationTopicCategories")
    @Expose
    private List<NotificationTopicCategory> notificationTopicCategories;
    /**
     * Plain topic strings, unlike the structured categories above. Either list is null when its
     * key is missing from the JSON.
     */
    @SerializedName("deprecatedTopics")
    @Expose
    private List<String> deprecatedTopics;

    public List<NotificationTopicCategory> getNotificationTopicCategories() {
        return notificationTopicCategories;
    }

    public List<String> getDeprecatedTopics() {
        return deprecatedTopics;
    }
}
