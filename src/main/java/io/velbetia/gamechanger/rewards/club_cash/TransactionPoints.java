/*
 * Gson model of one Club Cash transaction: its date and description as strings and its points as a
 * Double.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Club Cash transaction.
 */
public class TransactionPoints {
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Boxed, so an absent value stays null instead of becoming 0.
     */
    @SerializedName("points")
    @Expose
    private Double points;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Double getPoints() {
        return points;
    }
}
