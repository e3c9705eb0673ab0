/*
 * A Gson model of one section of the video feed: its id, display name and the VideoData items
 * listed in it.
 */
package io.velbetia.gamechanger.models.stream_amg_video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A section of the video feed and its videos.
 */
public class VideoSection implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null when the itemData key is absent, because this field has no default value.
     */
    @SerializedName("itemData")
    @Expose
    private List<VideoData> itemData;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VideoData> getItemData() {
        return itemData;
    }
}
