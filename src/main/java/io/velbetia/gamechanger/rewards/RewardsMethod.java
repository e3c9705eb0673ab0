package io.velbetia.gamechanger.rewards;

import android.app.Activity;
import android.content.Context;

import io.velbetia.gamechanger.rewards.club_cash.ClubCashTransactions;

/**
 * A rewards provider. This base has no rewards account: status 4 (no token), and the points read
 * "0". Providers override what they offer.
 */
public class RewardsMethod {

    protected Context context;
    protected InitialiseCallback initialiseCallback;

    public RewardsMethod(Context context) {
        this.context = context;
    }

    public void initialise(InitialiseCallback callback) {
        initialiseCallback = callback;
    }

    /** 1: has a rewards account; 2: logged in without one; 4: no token. */
    public int rewardsStatus() {
        return 4;
    }

    public void openTransactionsList(Activity activity) {
    }

    public void startRewardsActivity(Activity activity, int requestCode) {
    }

    public void openRewardsAccount(String url) {
    }

    public void activateUserAccount(String url) {
    }

    public void getTransactionsList(TransactionsCallback transactionsCallback) {
    }

    public String getDisplayPoints(Double points) {
        return String.valueOf(points);
    }

    public String getRewardsPoints() {
        return "0";
    }

    public String getPendingPoints() {
        return "0";
    }

    public interface InitialiseCallback {
        void onInitialisationComplete();

        void onInitialisationFailed();
    }

    public interface TransactionsCallback {
        void getTransactionsList(ClubCashTransactions transactions);
    }
}
