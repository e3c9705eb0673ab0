/*
 * A Gson model of one stream of a fixture: an entry id, a media type string and a live flag.
 */
package io.velbetia.gamechanger.models.stream_play;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stream of a fixture: mediaType is "video" or "audio".
 */
public class MediaDatum {
    @SerializedName("entryId")
    @Expose
    private String entryId;
    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    /**
     * A primitive, so a missing isLive key reads as false. StreamFixture.hasLiveMedia reads this
     * flag.
     */
    @SerializedName("isLive")
    @Expose
    private boolean live;

    public String getEntryId() {
        return entryId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isLive() {
        return live;
    }
}
