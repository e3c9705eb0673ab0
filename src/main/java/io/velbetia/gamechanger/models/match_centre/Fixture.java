/*
 * Holds one match's data as parsed from a JSON feed by Gson. Each annotated field binds to the key
 * named in its @SerializedName, and nested objects and lists are filled with MediaAssets,
 * TeamDatum and other model types. Getters and setters pass values through unchanged, with no
 * conversion or copying. Being Serializable lets a whole fixture, nested objects included, travel
 * through Java serialization. The only computed member is isLive, which reads period and treats
 * any value outside a fixed set of non-playing states as live.
 */
package io.velbetia.gamechanger.models.match_centre;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Fixture implements Serializable {



    /**
     * A fixed UID keeps Java-serialized fixtures readable across builds while field changes stay
     * compatible; changing the number makes instances serialized earlier fail to read back with
     * InvalidClassException.
     */
    private final static long serialVersionUID = 5043376768865838773L;
    @SerializedName("abandonedReason")
    @Expose
    private String abandonedReason;
    @SerializedName("additionalInfo")
    @Expose
    private String additionalInfo;
    @SerializedName("attendance")
    @Expose
    private String attendance;
    @SerializedName("awayTeamID")
    @Expose
    private String awayTeamID;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * A boxed Integer, so a key missing from the JSON leaves null, and auto-unboxing it into an
     * int then throws NullPointerException.
     */
    @SerializedName("clientMatch")
    @Expose
    private Integer clientMatch;
    @SerializedName("competitionCode")
    @Expose
    private String competitionCode;
    @SerializedName("competitionID")
    @Expose
    private Integer competitionID;
    /**
     * The JSON key keeps an underscore suffix that the field name drops, so a search for the key
     * text will not find the accessors.
     */
    @SerializedName("competitionIcon_Custom")
    @Expose
    private String competitionIconCustom;
    /**
     * For Java serialization of the fixture to succeed, the runtime object held here must itself
     * be Serializable, otherwise writeObject throws NotSerializableException.
     */
    @SerializedName("competitionIcons")
    @Expose
    private CompetitionIcons competitionIcons;
    @SerializedName("competitionName")
    @Expose
    private String competitionName;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("dataType")
    @Expose
    private String dataType;
    @SerializedName("externalMatchDayCommentaryURL")
    @Expose
    private String externalMatchDayCommentaryURL;

    @SerializedName("gameWinnerTeamID")
    @Expose
    private String gameWinnerTeamID;
    @SerializedName("gameWinnerType")
    @Expose
    private String gameWinnerType;
    @SerializedName("homeOrAway")
    @Expose
    private String homeOrAway;
    @SerializedName("homeTeamID")
    @Expose
    private String homeTeamID;
    /**
     * A primitive long, so an absent key leaves 0 rather than null, and a zero here cannot be told
     * apart from a missing value.
     */
    @SerializedName("importUTCTimestamp")
    @Expose
    private long importUTCTimestamp;
    @SerializedName("importUTCTimestampFilter")
    @Expose
    private long importUTCTimestampFilter;
    /**
     * kickOff, kickOffTZ, kickOffUTC and kickOffUTCTimestamp are four independent fields filled
     * from four keys; setting one through its setter does not update the others.
     */
    @SerializedName("kickOff")
    @Expose
    private String kickOff;
    @SerializedName("kickOffTZ")
    @Expose
    private String kickOffTZ;
    @SerializedName("kickOffUTC")
    @Expose
    private String kickOffUTC;
    @SerializedName("kickOffUTCTimestamp")
    @Expose
    private long kickOffUTCTimestamp;
    @SerializedName("leg")
    @Expose
    private String leg;
    @SerializedName("matchDay")
    @Expose
    private String matchDay;
    @SerializedName("matchID")
    @Expose
    private String matchID;
    @SerializedName("matchMinute")
    @Expose
    private String matchMinute;
    @SerializedName("matchSlug")
    @Expose
    private String matchSlug;
    @SerializedName("matchType")
    @Expose
    private String matchType;
    @SerializedName("matchWinnerTeamID")
    @Expose
    private String matchWinnerTeamID;
    /**
     * Null when the feed has no mediaAssets object, so callers must check it before reaching flags
     * such as getEnableScorePredictor.
     */
    @SerializedName("mediaAssets")
    @Expose
    private MediaAssets mediaAssets;
    /**
     * The state string that isLive compares against; it must be non-null whenever isLive is
     * called.
     */
    @SerializedName("period")
    @Expose
    private String period;
    @SerializedName("postponedReason")
    @Expose
    private String postponedReason;
    @SerializedName("published")
    @Expose
    private Integer published;
    @SerializedName("roundNumber")
    @Expose
    private String roundNumber;
    @SerializedName("roundType")
    @Expose
    private String roundType;
    @SerializedName("seasonID")
    @Expose
    private Integer seasonID;
    @SerializedName("seasonName")
    @Expose
    private String seasonName;
    @SerializedName("tbc")
    @Expose
    private Integer tbc;
    @SerializedName("venue")
    @Expose
    private String venue;
    @SerializedName("venueID")
    @Expose
    private Integer venueID;
    @SerializedName("weather")
    @Expose
    private String weather;
    /**
     * Explicitly null. Gson replaces it only when the key is present, so a fixture without
     * teamData returns null from getTeamData, not an empty list.
     */
    @SerializedName("teamData")
    @Expose
    private List<TeamDatum> teamData = null;
    @SerializedName("matchOfficial")
    @Expose
    private List<MatchOfficial> matchOfficial = null;
    @SerializedName("assistantMatchOfficials")
    @Expose
    private List<AssistantMatchOfficial> assistantMatchOfficials = null;

    @SerializedName("matchTimings")
    @Expose
    private List<MatchTiming> matchTimings = null;

    /**
     * The initializer runs in the implicit no-arg constructor, which Gson uses when it creates the
     * object, so a feed without this key yields false rather than null.
     */
    @SerializedName("hideAppMatchCentre")
    @Expose
    private Boolean hideAppMatchCentre = false;

    @SerializedName("forceVideoAudioButtonsToAppear")
    @Expose
    private Boolean forceVideoAudioButtonsToAppear = false;


    private ScorePrediction scorePrediction;

    public String getRoundNumber() {
        return roundNumber;
    }

    public void setRoundNumber(String roundNumber) {
        this.roundNumber = roundNumber;
    }

    public String getMatchID() {
        return matchID;
    }

    public void setMatchID(String matchID) {
        this.matchID = matchID;
    }

    /**
     * Returns the stored value directly; 0 means the key was absent or held 0.
     */
    public long getKickOffUTCTimestamp() {
        return kickOffUTCTimestamp;
    }

    public void setKickOffUTCTimestamp(long kickOffUTCTimestamp) {
        this.kickOffUTCTimestamp = kickOffUTCTimestamp;
    }

    /**
     * May be null when the feed omits the key; compare with equals or check for null before
     * unboxing.
     */
    public Integer getPublished() {
        return published;
    }

    public void setPublished(Integer published) {
        this.published = published;
    }

    public String getPostponedReason() {
        return postponedReason;
    }

    public void setPostponedReason(String postponedReason) {
        this.postponedReason = postponedReason;
    }

    public String getAbandonedReason() {
        return abandonedReason;
    }

    public void setAbandonedReason(String abandonedReason) {
        this.abandonedReason = abandonedReason;
    }

    public String getKickOff() {
        return kickOff;
    }

    public void setKickOff(String kickOff) {
        this.kickOff = kickOff;
    }

    public String getAwayTeamID() {
        return awayTeamID;
    }

    public void setAwayTeamID(String awayTeamID) {
        this.awayTeamID = awayTeamID;
    }

    public Integer getClientMatch() {
        return clientMatch;
    }

    public void setClientMatch(Integer clientMatch) {
        this.clientMatch = clientMatch;
    }

    public String getHomeTeamID() {
        return homeTeamID;
    }

    public void setHomeTeamID(String homeTeamID) {
        this.homeTeamID = homeTeamID;
    }

    public String getKickOffTZ() {
        return kickOffTZ;
    }

    public void setKickOffTZ(String kickOffTZ) {
        this.kickOffTZ = kickOffTZ;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Integer getCompetitionID() {
        return competitionID;
    }

    public void setCompetitionID(Integer competitionID) {
        this.competitionID = competitionID;
    }

    public String getKickOffUTC() {
        return kickOffUTC;
    }

    public void setKickOffUTC(String kickOffUTC) {
        this.kickOffUTC = kickOffUTC;
    }

    public Integer getTbc() {
        return tbc;
    }

    public void setTbc(Integer tbc) {
        this.tbc = tbc;
    }

    /**
     * gameWinnerTeamID and matchWinnerTeamID come from separate keys, and nothing here keeps them
     * consistent with each other or with homeTeamID and awayTeamID.
     */
    public String getGameWinnerTeamID() {
        return gameWinnerTeamID;
    }

    public void setGameWinnerTeamID(String gameWinnerTeamID) {
        this.gameWinnerTeamID = gameWinnerTeamID;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every holder of
     * this fixture.
     */
    public List<TeamDatum> getTeamData() {
        return teamData;
    }

    /**
     * Stores the caller's list by reference; later changes to that list show through getTeamData.
     */
    public void setTeamData(List<TeamDatum> teamData) {
        this.teamData = teamData;
    }

    public String getHomeOrAway() {
        return homeOrAway;
    }

    public void setHomeOrAway(String homeOrAway) {
        this.homeOrAway = homeOrAway;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public void setMatchDay(String matchDay) {
        this.matchDay = matchDay;
    }

    public String getLeg() {
        return leg;
    }

    public void setLeg(String leg) {
        this.leg = leg;
    }



    public Integer getSeasonID() {
        return seasonID;
    }

    public void setSeasonID(Integer seasonID) {
        this.seasonID = seasonID;
    }

    public String getMatchWinnerTeamID() {
        return matchWinnerTeamID;
    }

    public void setMatchWinnerTeamID(String matchWinnerTeamID) {
        this.matchWinnerTeamID = matchWinnerTeamID;
    }

    public String getGameWinnerType() {
        return gameWinnerType;
    }

    public void setGameWinnerType(String gameWinnerType) {
        this.gameWinnerType = gameWinnerType;
    }

    public Integer getVenueID() {
        return venueID;
    }

    public void setVenueID(Integer venueID) {
        this.venueID = venueID;
    }

    public String getRoundType() {
        return roundType;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getImportUTCTimestampFilter() {
        return importUTCTimestampFilter;
    }

    public void setImportUTCTimestampFilter(long importUTCTimestampFilter) {
        this.importUTCTimestampFilter = importUTCTimestampFilter;
    }

    /**
     * Null until the key is parsed or this setter is called; the list is shared by reference, as
     * with teamData.
     */
    public List<MatchOfficial> getMatchOfficial() {
        return matchOfficial;
    }

    public void setMatchOfficial(List<MatchOfficial> matchOfficial) {
        this.matchOfficial = matchOfficial;
    }

    public List<AssistantMatchOfficial> getAssistantMatchOfficials() {
        return assistantMatchOfficials;
    }

    public void setAssistantMatchOfficials(List<AssistantMatchOfficial> assistantMatchOfficials) {
        this.assistantMatchOfficials = assistantMatchOfficials;
    }

    public List<MatchTiming> getMatchTimings() {
        return matchTimings;
    }

    public void setMatchTimings(List<MatchTiming> matchTimings) {
        this.matchTimings = matchTimings;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public long getImportUTCTimestamp() {
        return importUTCTimestamp;
    }

    public void setImportUTCTimestamp(long importUTCTimestamp) {
        this.importUTCTimestamp = importUTCTimestamp;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getCompetitionCode() {
        return competitionCode;
    }

    public void setCompetitionCode(String competitionCode) {
        this.competitionCode = competitionCode;
    }

    public CompetitionIcons getCompetitionIcons() {
        return competitionIcons;
    }

    public void setCompetitionIcons(CompetitionIcons competitionIcons) {
        this.competitionIcons = competitionIcons;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }



    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMatchSlug() {
        return matchSlug;
    }

    public void setMatchSlug(String matchSlug) {
        this.matchSlug = matchSlug;
    }

    public String getCompetitionIconCustom() {
        return competitionIconCustom;
    }

    public void setCompetitionIconCustom(String competitionIconCustom) {
        this.competitionIconCustom = competitionIconCustom;
    }

    /**
     * False by default, but the setter accepts null, after which this returns null.
     */
    public Boolean getHideAppMatchCentre() {
        return hideAppMatchCentre;
    }

    public void setHideAppMatchCentre(Boolean hideAppMatchCentre) {
        this.hideAppMatchCentre = hideAppMatchCentre;
    }

    public Boolean getForceVideoAudioButtonsToAppear() {
        return forceVideoAudioButtonsToAppear;
    }

    public void setForceVideoAudioButtonsToAppear(Boolean forceVideoAudioButtonsToAppear) {
        this.forceVideoAudioButtonsToAppear = forceVideoAudioButtonsToAppear;
    }

    public MediaAssets getMediaAssets() {
        return mediaAssets;
    }

    public void setMediaAssets(MediaAssets mediaAssets) {
        this.mediaAssets = mediaAssets;
    }

    public String getMatchMinute() {
        return matchMinute;
    }

    public void setMatchMinute(String matchMinute) {
        this.matchMinute = matchMinute;
    }

    public String getExternalMatchDayCommentaryURL() {
        return externalMatchDayCommentaryURL;
    }

    public void setExternalMatchDayCommentaryURL(String externalMatchDayCommentaryURL) {
        this.externalMatchDayCommentaryURL = externalMatchDayCommentaryURL;
    }

    /**
     * Returns null until setScorePrediction is called, unless the Gson configuration in use binds
     * the field.
     */
    public ScorePrediction getScorePrediction() {
        return scorePrediction;
    }

    public void setScorePrediction(ScorePrediction scorePrediction) {
        this.scorePrediction = scorePrediction;
    }

    /**
     * Returns false only when period exactly equals one of FullTime, Postponed, PreMatch,
     * Abandoned or Cancelled, and true for every other string. For example, "PreMatch" gives
     * false, while "HalfTime" passes each check and gives true. The comparisons are
     * case-sensitive, so "fulltime" counts as live. Because equals is called on period itself,
     * period must be non-null before this is called.
     */
    public boolean isLive(){
        return  !period.equals("FullTime") && !period.equals("Postponed") && !period.equals("PreMatch") && !period.equals("Abandoned") && !period.equals("Cancelled") && !period.equals("FullTime");
    }

}
