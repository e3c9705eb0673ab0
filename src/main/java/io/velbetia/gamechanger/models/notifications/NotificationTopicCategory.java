/*
 * Plain Gson data holder for one notification topic category, read from and written to JSON
 * through the @SerializedName keys, with @Expose marking every field for a Gson configured to
 * honour that annotation. A category carries its own topic string plus a nested list of
 * NotificationTopic entries. All state sits behind getter/setter pairs that do no checks, and the
 * class is Serializable.
 */
package io.velbetia.gamechanger.models.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationTopicCategory implements Serializable {

    public static final String ACTION_EMARSYS = "emarsys";
    private static final long serialVersionUID = 3549945263741560480L;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boxed Boolean rather than boolean, so a key missing from the JSON leaves null here; callers
     * unboxing isMatchEvents() or isDefault() must handle that.
     */
    @SerializedName("matchEvents")
    @Expose
    private Boolean matchEvents;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("topics")
    @Expose
    private List<NotificationTopic> notificationTopics = null;
    @SerializedName("topic")
    @Expose
    private String topic;
    /**
     * The JSON key is "default", which is a Java keyword, so the field takes a leading underscore
     * and the accessors are named isDefault/setDefault.
     */
    @SerializedName("default")
    @Expose
    private Boolean _default;
    @SerializedName("vendor")
    @Expose
    private String vendor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isMatchEvents() {
        return matchEvents;
    }

    public void setMatchEvents(Boolean matchEvents) {
        this.matchEvents = matchEvents;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<NotificationTopic> getNotificationTopics() {
        return notificationTopics;
    }

    public void setNotificationTopics(List<NotificationTopic> notificationTopics) {
        this.notificationTopics = notificationTopics;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Boolean isDefault() {
        return _default;
    }

    public void setDefault(Boolean _default) {
        this._default = _default;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
