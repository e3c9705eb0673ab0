/*
 * A Gson model of one fixture with streams: its name, description, thumbnail, start date and its
 * list of MediaDatum streams. hasLiveMedia checks those streams' isLive flags.
 */
package io.velbetia.gamechanger.models.stream_play;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixture with streams: startDate is ISO-8601 UTC; mediaData lists its video and audio streams.
 */
public class StreamFixture {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    /**
     * Starts as an empty list, so hasLiveMedia sees an empty list instead of null when the
     * mediaData key is missing. An explicit JSON null would still replace it.
     */
    @SerializedName("mediaData")
    @Expose
    private List<MediaDatum> mediaData = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<MediaDatum> getMediaData() {
        return mediaData;
    }

    /** True when any of its streams is live. */
    public boolean hasLiveMedia() {
        // Stops at the first live stream. An empty list gives false.
        for (MediaDatum mediaDatum : mediaData) {
            if (mediaDatum.isLive()) {
                return true;
            }
        }
        return false;
    }
}
