package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A team of the club, as saved under TEAMS_LIST. newsCategory holds the id of the team's news
 * category, or null when the team has none.
 */
public class Team implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("teamID")
    @Expose
    private String teamID;
    @SerializedName("teamName")
    @Expose
    private String teamName;
    @SerializedName("newsCategory")
    @Expose
    private String newsCategory;
    @SerializedName("showInApp")
    @Expose
    private Boolean showInApp;
    @SerializedName("hidePlayerStats")
    @Expose
    private Boolean hidePlayerStats;

    public String getTeamID() {
        return teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public Boolean getShowInApp() {
        return showInApp;
    }

    public Boolean getHidePlayerStats() {
        return hidePlayerStats;
    }
}
