/*
 * Gson model for the metadata block of one video entry: body text, title, tags, entitlement
 * strings, duration and a set of match-related fields. Each field is bound to a JSON key by
 * @SerializedName and read or replaced through a plain getter or setter, with no validation and no
 * copying of lists. Many fields are typed Object or List<Object>, so their runtime shape is
 * whatever Gson builds from the JSON rather than a model class of this program.
 */
package io.velbetia.gamechanger.models.stream_amg_video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MetaData implements Serializable
{

    @SerializedName("body")
    @Expose
    private String body;
    /**
     * Declared as Object, so Gson fills it with its generic form of the JSON value: a String for a
     * string, a Double for a number, a LinkedTreeMap for an object, a List for an array, or null
     * when the key is absent or null. Callers must check the type before casting, and the same
     * holds for every Object field below.
     */
    @SerializedName("optacompetition")
    @Expose
    private Object optacompetition;
    /**
     * The publication date arrives split into separate year, day and month keys, each kept as an
     * untyped Object, so no date value is assembled here; a caller needing a date must combine the
     * three itself.
     */
    @SerializedName("dateofpublicationyear")
    @Expose
    private Object dateofpublicationyear;
    @SerializedName("optafixture")
    @Expose
    private Object optafixture;
    @SerializedName("dateofpublicationday")
    @Expose
    private Object dateofpublicationday;
    /**
     * Lists start as null, not empty, and stay null when the JSON lacks the key, so callers
     * iterating this or any other list field must check for null first.
     */
    @SerializedName("personofinterest")
    @Expose
    private List<Object> personofinterest = null;
    @SerializedName("venue")
    @Expose
    private Object venue;
    @SerializedName("SysEntryEntitlements")
    @Expose
    private List<String> sysEntryEntitlements = null;
    @SerializedName("hometeamplayers")
    @Expose
    private List<Object> hometeamplayers = null;
    @SerializedName("hometeam")
    @Expose
    private Object hometeam;
    @SerializedName("awayteamplayers")
    @Expose
    private List<Object> awayteamplayers = null;
    @SerializedName("category")
    @Expose
    private Object category;
    /**
     * Boxed Integer, so an absent duration reads as null; a JSON value that cannot be read as an
     * integer makes Gson throw during parsing.
     */
    @SerializedName("VideoDuration")
    @Expose
    private Integer videoDuration;
    @SerializedName("awayteam")
    @Expose
    private Object awayteam;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("optaseason")
    @Expose
    private Object optaseason;
    @SerializedName("dateofpublicationmonth")
    @Expose
    private Object dateofpublicationmonth;
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    @SerializedName("userprofile")
    @Expose
    private String userprofile;

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private final static long serialVersionUID = 6784887853327971100L;

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public Object getOptacompetition()
    {
        return optacompetition;
    }

    public void setOptacompetition(Object optacompetition)
    {
        this.optacompetition = optacompetition;
    }

    public Object getDateofpublicationyear()
    {
        return dateofpublicationyear;
    }

    public void setDateofpublicationyear(Object dateofpublicationyear)
    {
        this.dateofpublicationyear = dateofpublicationyear;
    }

    public Object getOptafixture()
    {
        return optafixture;
    }

    public void setOptafixture(Object optafixture)
    {
        this.optafixture = optafixture;
    }

    public Object getDateofpublicationday()
    {
        return dateofpublicationday;
    }

    public void setDateofpublicationday(Object dateofpublicationday)
    {
        this.dateofpublicationday = dateofpublicationday;
    }

    public List<Object> getPersonofinterest()
    {
        return personofinterest;
    }

    public void setPersonofinterest(List<Object> personofinterest)
    {
        this.personofinterest = personofinterest;
    }

    public Object getVenue()
    {
        return venue;
    }

    public void setVenue(Object venue)
    {
        this.venue = venue;
    }

    public List<String> getSysEntryEntitlements()
    {
        return sysEntryEntitlements;
    }

    public void setSysEntryEntitlements(List<String> sysEntryEntitlements)
    {
        this.sysEntryEntitlements = sysEntryEntitlements;
    }

    public List<Object> getHometeamplayers()
    {
        return hometeamplayers;
    }

    public void setHometeamplayers(List<Object> hometeamplayers)
    {
        this.hometeamplayers = hometeamplayers;
    }

    public Object getHometeam()
    {
        return hometeam;
    }

    public void setHometeam(Object hometeam)
    {
        this.hometeam = hometeam;
    }

    public List<Object> getAwayteamplayers()
    {
        return awayteamplayers;
    }

    public void setAwayteamplayers(List<Object> awayteamplayers)
    {
        this.awayteamplayers = awayteamplayers;
    }

    public Object getCategory()
    {
        return category;
    }

    public void setCategory(Object category)
    {
        this.category = category;
    }

    public Integer getVideoDuration()
    {
        return videoDuration;
    }

    public void setVideoDuration(Integer videoDuration)
    {
        this.videoDuration = videoDuration;
    }

    public Object getAwayteam()
    {
        return awayteam;
    }

    public void setAwayteam(Object awayteam)
    {
        this.awayteam = awayteam;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Object getOptaseason()
    {
        return optaseason;
    }

    public void setOptaseason(Object optaseason)
    {
        this.optaseason = optaseason;
    }

    public Object getDateofpublicationmonth()
    {
        return dateofpublicationmonth;
    }

    public void setDateofpublicationmonth(Object dateofpublicationmonth)
    {
        this.dateofpublicationmonth = dateofpublicationmonth;
    }

    public List<String> getTags()
    {
        return tags;
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

    public String getUserprofile()
    {
        return userprofile;
    }

    public void setUserprofile(String userprofile)
    {
        this.userprofile = userprofile;
    }

}
