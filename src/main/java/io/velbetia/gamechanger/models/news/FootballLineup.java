/*
 * Holds one match lineup as read from JSON by Gson, with each field bound to the JSON key of the
 * same name. @Expose keeps every field included when Gson is built to skip unexposed fields.
 * Starters and substitutes for each side are kept as plain strings and are never split into
 * players here. Boxed Boolean and Integer fields stay null when their key is absent. The class has
 * no logic beyond getters and setters, so it can also be passed around through Java serialization.
 */
package io.velbetia.gamechanger.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballLineup implements Serializable {

    /**
     * Fixed so Java-serialized instances can still be read after recompiling; changing it makes
     * older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1786028404208857223L;

    @SerializedName("awayTeamStarters")
    @Expose
    private String awayTeamStarters;

    @SerializedName("awayTeamCrest")
    @Expose
    private String awayTeamCrest;

    /**
     * Boxed, so it is null when the JSON has no isHome key; unboxing that null into a boolean
     * throws NullPointerException.
     */
    @SerializedName("isHome")
    @Expose
    private Boolean isHome;

    @SerializedName("awayTeamSubs")
    @Expose
    private String awayTeamSubs;

    @SerializedName("homeTeamSubs")
    @Expose
    private String homeTeamSubs;

    @SerializedName("displayStyle")
    @Expose
    private String displayStyle;

    @SerializedName("displayTeam")
    @Expose
    private String displayTeam;

    /**
     * Kept as the raw string from the JSON; no date parsing or time-zone handling happens in this
     * class.
     */
    @SerializedName("snapshotUTC")
    @Expose
    private String snapshotUTC;

    @SerializedName("homeTeamCrest")
    @Expose
    private String homeTeamCrest;

    /**
     * Gson must be able to read this value as an int; otherwise the whole parse fails, while a
     * missing key just leaves it null.
     */
    @SerializedName("seasonID")
    @Expose
    private Integer seasonID;

    /**
     * Unlike seasonID, this identifier is a String, so any format in the JSON passes through
     * without numeric parsing.
     */
    @SerializedName("teamID")
    @Expose
    private String teamID;

    @SerializedName("homeTeamStarters")
    @Expose
    private String homeTeamStarters;

    @SerializedName("shortHomeTeamName")
    @Expose
    private String shortHomeTeamName;

    @SerializedName("matchID")
    @Expose
    private String matchID;

    @SerializedName("shortAwayTeamName")
    @Expose
    private String shortAwayTeamName;

    public String getAwayTeamStarters() {
        return awayTeamStarters;
    }

    public void setAwayTeamStarters(String awayTeamStarters) {
        this.awayTeamStarters = awayTeamStarters;
    }

    public String getShortAwayTeamName() {
        return shortAwayTeamName;
    }

    public void setShortAwayTeamName(String shortAwayTeamName) {
        this.shortAwayTeamName = shortAwayTeamName;
    }

    public String getAwayTeamCrest() {
        return awayTeamCrest;
    }

    public void setAwayTeamCrest(String awayTeamCrest) {
        this.awayTeamCrest = awayTeamCrest;
    }

    /**
     * May return null (see the field), so callers should not unbox it directly.
     */
    public Boolean getIsHome() {
        return isHome;
    }

    public void setIsHome(Boolean isHome) {
        this.isHome = isHome;
    }

    public String getAwayTeamSubs() {
        return awayTeamSubs;
    }

    public void setAwayTeamSubs(String awayTeamSubs) {
        this.awayTeamSubs = awayTeamSubs;
    }

    public String getHomeTeamSubs() {
        return homeTeamSubs;
    }

    public void setHomeTeamSubs(String homeTeamSubs) {
        this.homeTeamSubs = homeTeamSubs;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getDisplayTeam() {
        return displayTeam;
    }

    public void setDisplayTeam(String displayTeam) {
        this.displayTeam = displayTeam;
    }

    public String getSnapshotUTC() {
        return snapshotUTC;
    }

    public void setSnapshotUTC(String snapshotUTC) {
        this.snapshotUTC = snapshotUTC;
    }

    public String getHomeTeamCrest() {
        return homeTeamCrest;
    }

    public void setHomeTeamCrest(String homeTeamCrest) {
        this.homeTeamCrest = homeTeamCrest;
    }

    public Integer getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(Integer seasonID) {
        this.seasonID = seasonID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getHomeTeamStarters() {
        return homeTeamStarters;
    }

    public void setHomeTeamStarters(String homeTeamStarters) {
        this.homeTeamStarters = homeTeamStarters;
    }

    public String getShortHomeTeamName() {
        return shortHomeTeamName;
    }

    public void setShortHomeTeamName(String shortHomeTeamName) {
        this.shortHomeTeamName = shortHomeTeamName;
    }

    public String getMatchID() {
        return matchID;
    }

    public void setMatchID(String matchID) {
        this.matchID = matchID;
    }

}
