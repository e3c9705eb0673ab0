/*
 * Gson model of the Club Cash transactions response; its "pointsList" array becomes
 * TransactionPoints objects, and the list is null when the key is absent.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The Club Cash transactions of an account.
 */
public class ClubCashTransactions {
    @SerializedName("pointsList")
    @Expose
    private List<TransactionPoints> pointsList;

    public List<TransactionPoints> getPointsList() {
        return pointsList;
    }
}
