/*
 * A Gson model of one candidate in a player-of-the-match vote: an id, a display name and an image
 * string.
 */
package io.velbetia.gamechanger.models.potm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player who can be voted player of the match.
 */
public class POTMPlayer {
    @SerializedName("playerID")
    @Expose
    private String playerID;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;

    public String getPlayerID() {
        return playerID;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
