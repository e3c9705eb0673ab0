/*
 * Holds one process-wide RewardsManager. Its getRewardsProvider creates a ClubCash provider on
 * first use and caches it, building it with the application context saved by the first getInstance
 * call.
 */
package io.velbetia.gamechanger.rewards;

import android.content.Context;

import io.velbetia.gamechanger.rewards.club_cash.ClubCash;

/**
 * Gives the app's rewards provider: Club Cash.
 */
public class RewardsManager {

    private static RewardsManager mInstance;
    private static Context mContext;
    private static RewardsMethod mRewardsMethod;

    public static synchronized RewardsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RewardsManager();
            // Only the first caller's context is kept, and it is reduced to the application
            // context so that no activity is held.
            mContext = context.getApplicationContext();
        }
        return mInstance;
    }

    public RewardsMethod getRewardsProvider() {
        if (mRewardsMethod == null) {
            mRewardsMethod = new ClubCash(mContext);
        }
        return mRewardsMethod;
    }
}
