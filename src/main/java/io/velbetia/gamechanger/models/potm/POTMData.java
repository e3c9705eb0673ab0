/*
 * A Gson model of a player-of-the-match widget's data: the match, season and squad the vote
 * belongs to, and whether login is required.
 */
package io.velbetia.gamechanger.models.potm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The match of a player-of-the-match widget, and whether voting needs a login.
 */
public class POTMData {

    @SerializedName("matchID")
    @Expose
    private String matchID;
    /**
     * An Integer, so it stays null when the key is absent.
     */
    @SerializedName("seasonID")
    @Expose
    private Integer seasonID;
    @SerializedName("squadID")
    @Expose
    private String squadID;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("requireLogin")
    @Expose
    private boolean requireLogin;

    public String getMatchID() {
        return matchID;
    }

    public Integer getSeasonID() {
        return seasonID;
    }

    public String getSquadID() {
        return squadID;
    }

    public boolean getRequireLogin() {
        return requireLogin;
    }
}
