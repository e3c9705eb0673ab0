package io.velbetia.gamechanger.models.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One FCM topic of a notification category; "default" topics are subscribed at start.
 */
public class NotificationTopic implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("default")
    @Expose
    private Boolean _default;

    public String getTopic() {
        return topic;
    }

    public Boolean isDefault() {
        return _default;
    }
}
