/*
 * Top-level Gson model of a video feed response: feed metadata, a list of VideoSection entries and
 * a list of VideoData items, each set by Gson from its JSON key and exposed through plain getters
 * and setters.
 */
package io.velbetia.gamechanger.models.stream_amg_video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoFeed implements Serializable
{

    @SerializedName("feedMetaData")
    @Expose
    private FeedMetaData feedMetaData;
    /**
     * Same FeedMetaData type as feedMetaData but bound to the separate key "metaData"; the two are
     * filled independently, so either, both or neither may be null depending on which keys the
     * response carries.
     */
    @SerializedName("metaData")
    @Expose
    private FeedMetaData metaData;
    @SerializedName("sections")
    @Expose
    private List<VideoSection> sections = null;
    @SerializedName("itemData")
    @Expose
    private List<VideoData> itemData = null;

    private final static long serialVersionUID = -8330595454222815408L;

    public FeedMetaData getFeedMetaData()
    {
        return feedMetaData;
    }

    public void setFeedMetaData(FeedMetaData feedMetaData)
    {
        this.feedMetaData = feedMetaData;
    }

    public FeedMetaData getMetaData()
    {
        return metaData;
    }

    public void setMetaData(FeedMetaData metaData)
    {
        this.metaData = metaData;
    }

    public List<VideoSection> getSections()
    {
        return sections;
    }

    public void setSections(List<VideoSection> sections)
    {
        this.sections = sections;
    }

    public List<VideoData> getItemData()
    {
        return itemData;
    }

    public void setItemData(List<VideoData> itemData)
    {
        this.itemData = itemData;
    }

}
