/*
 * Holds the media and link settings attached to a fixture, bound from JSON by Gson through the
 * keys in @SerializedName and exposed through plain getters and setters. Most getters return the
 * stored value as it is, so the Boolean flags come back null when their key is absent.
 * getEnableScorePredictor is the exception and turns null into false. The featured image is a
 * nested ImageData object, which must also be Serializable for Java serialization of this class to
 * succeed.
 */
package io.velbetia.gamechanger.models.match_centre;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velbetia.gamechanger.models.news.ImageData;

import java.io.Serializable;

public class MediaAssets implements Serializable {

    /**
     * A fixed UID for Java serialization; changing it makes instances stored earlier fail to
     * deserialize with InvalidClassException.
     */
    private final static long serialVersionUID = -466485054234143857L;
    @SerializedName("customInfo")
    @Expose
    private String customInfo;
    /**
     * Has no initializer, so this stays null when the key is absent; unboxing the result of
     * getEnableMatchCentre into a boolean then throws NullPointerException.
     */
    @SerializedName("enableMatchCentre")
    @Expose
    private Boolean enableMatchCentre;
    /**
     * The JSON key carries an "_App" suffix that the field name drops. Binding goes by the key, so
     * the suffix must stay in the annotation.
     */
    @SerializedName("enableScorePredictor_App")
    @Expose
    private Boolean enableScorePredictor;
    /**
     * Like enableMatchCentre, this is null when absent and is returned unchanged by its getter.
     */
    @SerializedName("enableStream")
    @Expose
    private Boolean enableStream;
    @SerializedName("externalMatchCentre")
    @Expose
    private String externalMatchCentre;
    /**
     * featuredImageData and featuredImageID are filled from separate keys, and nothing here keeps
     * the ID in step with the object.
     */
    @SerializedName("featuredImageData")
    @Expose
    private ImageData featuredImageData;
    @SerializedName("featuredImageID")
    @Expose
    private String featuredImageID;
    @SerializedName("hashtag")
    @Expose
    private String hashtag;
    @SerializedName("highlights")
    @Expose
    private String highlights;
    @SerializedName("highlightsVideoID")
    @Expose
    private String highlightsVideoID;
    @SerializedName("hospitalityUrl")
    @Expose
    private String hospitalityUrl;
    @SerializedName("matchDayInfoUrl")
    @Expose
    private String matchDayInfoUrl;
    @SerializedName("matchReportUrl")
    @Expose
    private String matchReportUrl;
    @SerializedName("ticketUrl")
    @Expose
    private String ticketUrl;
    /**
     * Kept as the raw string from the feed; this class does no date parsing or timezone handling.
     */
    @SerializedName("voteClosingUTC")
    @Expose
    private String voteClosingUTC;

    public String getHighlightsVideoID() {
        return highlightsVideoID;
    }

    public void setHighlightsVideoID(String highlightsVideoID) {
        this.highlightsVideoID = highlightsVideoID;
    }

    public String getHighlights() {
        return highlights;
    }

    public void setHighlights(String highlights) {
        this.highlights = highlights;
    }

    public String getHospitalityUrl() {
        return hospitalityUrl;
    }

    public void setHospitalityUrl(String hospitalityUrl) {
        this.hospitalityUrl = hospitalityUrl;
    }

    public Boolean getEnableMatchCentre() {
        return enableMatchCentre;
    }

    public void setEnableMatchCentre(Boolean enableMatchCentre) {
        this.enableMatchCentre = enableMatchCentre;
    }

    public String getMatchDayInfoUrl() {
        return matchDayInfoUrl;
    }

    public void setMatchDayInfoUrl(String matchDayInfoUrl) {
        this.matchDayInfoUrl = matchDayInfoUrl;
    }

    public Boolean getEnableStream() {
        return enableStream;
    }

    public void setEnableStream(Boolean enableStream) {
        this.enableStream = enableStream;
    }

    public String getFeaturedImageID() {
        return featuredImageID;
    }

    public void setFeaturedImageID(String featuredImageID) {
        this.featuredImageID = featuredImageID;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public String getVoteClosingUTC() {
        return voteClosingUTC;
    }

    public void setVoteClosingUTC(String voteClosingUTC) {
        this.voteClosingUTC = voteClosingUTC;
    }

    public String getMatchReportUrl() {
        return matchReportUrl;
    }

    public void setMatchReportUrl(String matchReportUrl) {
        this.matchReportUrl = matchReportUrl;
    }

    public String getExternalMatchCentre() {
        return externalMatchCentre;
    }

    public void setExternalMatchCentre(String externalMatchCentre) {
        this.externalMatchCentre = externalMatchCentre;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public ImageData getFeaturedImageData() {
        return featuredImageData;
    }

    public void setFeaturedImageData(ImageData featuredImageData) {
        this.featuredImageData = featuredImageData;
    }

    /**
     * Folds a missing value into false. For example, a feed without the key leaves the field null
     * and this returns false, while true from the feed returns true. The declared type is Boolean,
     * but this getter never returns null.
     */
    public Boolean getEnableScorePredictor() {

        return enableScorePredictor != null ? enableScorePredictor : false;
    }

    /**
     * Stores null as given, and the getter still reports false in that case.
     */
    public void setEnableScorePredictor(Boolean enableScorePredictor) {
        this.enableScorePredictor = enableScorePredictor;
    }
}
