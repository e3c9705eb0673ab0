/*
 * A Gson model of one on-demand video made of three nested objects: MediaData with an entry id and
 * thumbnail, MetaData, and PublicationData with the release time. sectionID and sectionName carry
 * no Gson annotations and are set through setters after parsing. MediaData and PublicationData are
 * Serializable too, because Java serialization of a VideoData also writes its nested objects.
 */
package io.velbetia.gamechanger.models.stream_amg_video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An on-demand video: its entry and thumbnail, its metadata and its release date (ISO-8601 UTC).
 * The section fields are set by the app from the section the video was listed in.
 */
public class VideoData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("mediaData")
    @Expose
    private MediaData mediaData;
    @SerializedName("metaData")
    @Expose
    private MetaData metaData;
    @SerializedName("publicationData")
    @Expose
    private PublicationData publicationData;
    private String sectionID;
    private String sectionName;

    public MediaData getMediaData() {
        return mediaData;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public PublicationData getPublicationData() {
        return publicationData;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public static class MediaData implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("entryId")
        @Expose
        private String entryId;
        @SerializedName("thumbnailUrl")
        @Expose
        private String thumbnailUrl;

        public String getEntryId() {
            return entryId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }

    public static class PublicationData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Kept as the raw string, so callers parse the date themselves.
         */
        @SerializedName("releaseFrom")
        @Expose
        private String releaseFrom;

        public String getReleaseFrom() {
            return releaseFrom;
        }
    }
}
