/*
 * Gson model of a squad player: the ID, the names, the shirt number and the position code as
 * strings, plus nested profile data with a shop link and a squad image key. Both classes are
 * Serializable, so a player can be passed as a Serializable extra or argument.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A squad player. shirtNumber holds digits or is empty; position is one of the player_positions
 * codes.
 */
public class Player implements Serializable {
    /**
     * Set explicitly instead of being computed by the JVM, so that changing the class's members
     * does not make already-serialized players fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("playerID")
    @Expose
    private String playerID;
    /**
     * Held alongside the first name and surname; choosing which one to display is left to callers.
     */
    @SerializedName("knownName")
    @Expose
    private String knownName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("shirtNumber")
    @Expose
    private String shirtNumber;
    @SerializedName("position")
    @Expose
    private String position;
    /**
     * Null when the JSON lacks it, so check it before reading the shop link or the image key.
     */
    @SerializedName("playerProfileData")
    @Expose
    private PlayerProfileData playerProfileData;

    public String getPlayerID() {
        return playerID;
    }

    public String getKnownName() {
        return knownName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getShirtNumber() {
        return shirtNumber;
    }

    public String getPosition() {
        return position;
    }

    public PlayerProfileData getPlayerProfileData() {
        return playerProfileData;
    }

    /** The player's shirt in the club shop, and the key of the squad image under image_handler_url. */
    public static class PlayerProfileData implements Serializable {
        /**
         * The nested class needs its own Serializable and ID, because serializing a Player also
         * serializes the object in this field.
         */
        private static final long serialVersionUID = 1L;

        @SerializedName("primaryRetailLink")
        @Expose
        private String primaryRetailLink;
        @SerializedName("squadImageKey")
        @Expose
        private String squadImageKey;

        public String getPrimaryRetailLink() {
            return primaryRetailLink;
        }

        public String getSquadImageKey() {
            return squadImageKey;
        }
    }
}
