/*
 * Gson model for one entry of the Latest aggregated feed. The type string decides which of the
 * other fields the row's tap handler reads.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.velbetia.gamechanger.models.news.News;

/**
 * One item of the Latest tab's aggregated feed. type is "news" (with news), "video" (with videoID),
 * "promo" or "social" (with url).
 */
public class AggregatedFeedItem {
    /**
     * Compared against the TYPE_ constants below, and also shown as the row's label.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The nested story, read only for news items.
     */
    @SerializedName("news")
    @Expose
    private News news;
    /**
     * Read only for video items.
     */
    @SerializedName("videoID")
    @Expose
    private String videoID;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public News getNews() {
        return news;
    }

    public String getVideoID() {
        return videoID;
    }

    /**
     * Exact lower-case values matched with equals. An item with any other type string is still
     * displayed, but tapping it does nothing.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PROMO = "promo";
    public static final String TYPE_SOCIAL = "social";
}
