/*
 * Gson model for a player out on loan: the ID, first name, surname and the club they are loaned
 * to. Unlike Player, it is not Serializable and carries no position or shirt data.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player of the team who is out on loan.
 */
public class PlayerLoanedOut {
    @SerializedName("playerID")
    @Expose
    private String playerID;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("loanedTo")
    @Expose
    private String loanedTo;

    public String getPlayerID() {
        return playerID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getLoanedTo() {
        return loanedTo;
    }
}
