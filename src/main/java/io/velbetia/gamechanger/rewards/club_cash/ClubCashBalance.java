/*
 * Gson model of a Club Cash balance response: a "points" object that holds the account balance and
 * the pending balance.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Club Cash balance of an account, in points.
 */
public class ClubCashBalance {

    @SerializedName("points")
    @Expose
    private Points points;

    public Points getPoints() {
        return points;
    }

    public static class Points {
        /**
         * Boxed Doubles stay null when their key is absent, so callers must check for null before
         * unboxing.
         */
        @SerializedName("accountbalance")
        @Expose
        private Double accountbalance;
        @SerializedName("pendingbalance")
        @Expose
        private Double pendingbalance;

        public Double getAccountbalance() {
            return accountbalance;
        }

        public Double getPendingbalance() {
            return pendingbalance;
        }
    }
}
