/*
 * Holds one team's side of a match, as bound by Gson from a fixture's teamData array. It covers
 * identity and naming fields, kit details, scores at several stages, and nested lists of players,
 * officials, events and penalties, plus a stats object and a kit object. Every accessor passes the
 * stored value straight through, so scores stay strings and lists are shared by reference with
 * callers. The penalty shoot-out score binds from either of two JSON key names.
 */
package io.velbetia.gamechanger.models.match_centre;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeamDatum implements Serializable {

    /**
     * A fixed UID for Java serialization; changing it makes previously serialized instances
     * unreadable. Nested players, events and the other objects must also be Serializable at
     * runtime.
     */
    private final static long serialVersionUID = 6089915906173294519L;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Scores are kept as the feed's strings, and no arithmetic happens here. A caller that parses
     * them with Integer.parseInt gets a NumberFormatException for an empty or non-numeric value.
     */
    @SerializedName("extraScore")
    @Expose
    private String extraScore;
    @SerializedName("formation")
    @Expose
    private String formation;
    @SerializedName("halfScore")
    @Expose
    private String halfScore;
    /**
     * kitColour1, kitColour2, kitType and the teamKit object are all filled independently, and
     * none is derived from another.
     */
    @SerializedName("kitColour1")
    @Expose
    private String kitColour1;
    @SerializedName("kitColour2")
    @Expose
    private String kitColour2;
    @SerializedName("kitType")
    @Expose
    private String kitType;
    @SerializedName("ninetyScore")
    @Expose
    private String ninetyScore;
    /**
     * On input, Gson accepts this value under either "penaltyShootOutScore" or "penaltyScore"; on
     * output it writes only "penaltyShootOutScore". If one object carries both keys, the one read
     * last wins.
     */
    @SerializedName(value = "penaltyShootOutScore", alternate = "penaltyScore")
    @Expose
    private String penaltyShootOutScore;
    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("shortTeamName")
    @Expose
    private String shortTeamName;
    /**
     * Stored exactly as received; this class does not check which values appear.
     */
    @SerializedName("side")
    @Expose
    private String side;
    @SerializedName("teamCrest")
    @Expose
    private String teamCrest;
    /**
     * The JSON key ends in "_CustomID", which the field name drops, so editing the annotation
     * string breaks binding even though the field name is unchanged.
     */
    @SerializedName("teamCrest_CustomID")
    @Expose
    private String teamCrestCustom;
    @SerializedName("teamID")
    @Expose
    private String teamID;
    @SerializedName("teamName")
    @Expose
    private String teamName;
    @SerializedName("teamNameInitials")
    @Expose
    private String teamNameInitials;
    /**
     * Explicitly null. Gson fills it only when the key is present, so getTeamPlayers returns null,
     * not an empty list, for a team without players.
     */
    @SerializedName("teamPlayers")
    @Expose
    private List<TeamPlayer> teamPlayers = null;
    @SerializedName("penaltyShootout")
    @Expose
    private List<Penalty> penaltyShootout = null;
    @SerializedName("teamOfficials")
    @Expose
    private List<TeamOfficial> teamOfficials = null;

    /**
     * Null unless the feed contains teamStats or the setter is called, so callers must check it
     * before reading stats.
     */
    @SerializedName("teamStats")
    @Expose
    private TeamStats teamStats = null;

    @SerializedName("teamEvents")
    @Expose
    private List<TeamEvent> teamEvents = null;

    @SerializedName("teamKit")
    @Expose
    private TeamKit teamKit = null;

    public String getExtraScore() {
        return extraScore;
    }

    public void setExtraScore(String extraScore) {
        this.extraScore = extraScore;
    }

  public String getHalfScore() {
    return halfScore;
  }

  public void setHalfScore(String halfScore) {
    this.halfScore = halfScore;
  }

  public String getScore() {
        return score;
    }

  public void setScore(String score) {
    this.score = score;
  }

  public String getSide() {
    return side;
  }

    public void setSide(String side) {
        this.side = side;
    }

  public String getTeamID() {
    return teamID;
  }

  public void setTeamID(String teamID) {
    this.teamID = teamID;
  }

  public String getNinetyScore() {
    return ninetyScore;
  }

  public void setNinetyScore(String ninetyScore) {
    this.ninetyScore = ninetyScore;
  }

    public String getKitType() {
        return kitType;
    }

    public void setKitType(String kitType) {
        this.kitType = kitType;
    }

    public String getKitColour1() {
        return kitColour1;
    }

    public void setKitColour1(String kitColour1) {
        this.kitColour1 = kitColour1;
    }

    /**
     * Returns the stored list itself, so edits a caller makes appear in this object and in
     * anything else holding it.
     */
    public List<TeamPlayer> getTeamPlayers() {
        return teamPlayers;
    }

    public void setTeamPlayers(List<TeamPlayer> teamPlayers) {
        this.teamPlayers = teamPlayers;
    }

  public List<Penalty> getPenaltyShootout() {
    return penaltyShootout;
  }

  public void setPenaltyShootout(List<Penalty> penaltyShootout) {
    this.penaltyShootout = penaltyShootout;
  }

  /**
   * Returns the value from whichever of the two accepted keys supplied it, or null if neither
   * appeared.
   */
  public String getPenaltyShootOutScore() {
    return penaltyShootOutScore;
  }

  public void setPenaltyShootOutScore(String penaltyShootOutScore) {
    this.penaltyShootOutScore = penaltyShootOutScore;
  }

  public String getFormation() {
        return formation;
    }

  public void setFormation(String formation) {
        this.formation = formation;
    }

  public String getKitColour2() {
    return kitColour2;
  }

  public void setKitColour2(String kitColour2) {
    this.kitColour2 = kitColour2;
  }


  public List<TeamOfficial> getTeamOfficials() {
    return teamOfficials;
    }

    public void setTeamOfficials(List<TeamOfficial> teamOfficials) {
        this.teamOfficials = teamOfficials;
    }

  public String getTeamName() {
    return teamName;
  }

  public void setTeamName(String teamName) {
    this.teamName = teamName;
  }

  public String getShortTeamName() {
    return shortTeamName;
  }

  public void setShortTeamName(String shortTeamName) {
    this.shortTeamName = shortTeamName;
  }

  public String getTeamNameInitials() {
    return teamNameInitials;
  }

  public void setTeamNameInitials(String teamNameInitials) {
    this.teamNameInitials = teamNameInitials;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getTeamCrest() {
    return teamCrest;
  }

  public void setTeamCrest(String teamCrest) {
    this.teamCrest = teamCrest;
  }

  /**
   * Null when the feed lacks teamEvents; the list is shared by reference, like teamPlayers.
   */
  public List<TeamEvent> getTeamEvents() {
        return teamEvents;
    }

  public void setTeamEvents(List<TeamEvent> teamEvents) {
    this.teamEvents = teamEvents;
  }

  public TeamStats getTeamStats() {
    return teamStats;
  }

  public void setTeamStats(TeamStats teamStats) {
    this.teamStats = teamStats;
  }

    public String getTeamCrestCustom() {
        return teamCrestCustom;
    }

    public void setTeamCrestCustom(String teamCrestCustom) {
        this.teamCrestCustom = teamCrestCustom;
    }

    /**
     * Null unless the teamKit key was present or setTeamKit was called, independent of the kit
     * colour strings.
     */
    public TeamKit getTeamKit() {
        return teamKit;
    }

    public void setTeamKit(TeamKit teamKit) {
        this.teamKit = teamKit;
    }

}
