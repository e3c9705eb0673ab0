/*
 * Drives the Club Cash screens from the app's start. loggedInAccount stores the server's token,
 * waits for the balance the login loads, and opens the account screen; openRewards then taps
 * through to the rewards screen. The tests read the balance, the pending points and the
 * transactions as shown text. They also check which of the account, activation and login-prompt
 * parts each login state shows.
 */
package io.velbetia.gamechanger.account;

import static io.velbetia.gamechanger.account.AccountTests.*;
import static io.velbetia.gamechanger.account.AccountJobsTest.assertCustomTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.club_cash.ClubCashActivity;
import io.velbetia.gamechanger.rewards.club_cash.ClubCashTransactionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Club Cash from the app's start. The user's confirmed points are 100 + 250 - 50 + 120 = 420 and the
 * pending ones 40; the rewards screen shows cash at 0.01 a point with the symbol "&#36;".
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Starts the app logged in with the server's token and waits for the balance that the login loads. */
    private static GC2_AccountActivity loggedInAccount() throws Exception {
        storeSaToken(serverToken());
        MainActivity main = TestSupport.launchMain().get();
        // getRewardsPoints gives "0" until a balance has loaded, so any other value means the
        // login's balance request has answered.
        TestSupport.idleUntil(() -> !"0".equals(RewardsManager.getInstance(main).getRewardsProvider().getRewardsPoints()));
        return openAccount(main);
    }

    private static ClubCashActivity openRewards(GC2_AccountActivity account) {
        click(account, R.id.account_rewards_button);
        // The rewards screen is started for a result with this request code.
        assertEquals(3946, shadowOf(account).peekNextStartedActivityForResult().requestCode);
        return follow(ClubCashActivity.class).get();
    }

    @Test
    public void theAccountScreenShowsTheBalanceInCash() throws Exception {
        GC2_AccountActivity account = loggedInAccount();
        assertTrue(shown(account, R.id.account_rewards_balance_container));
        // 420 points at 0.01 a point is 4.20, shown after the symbol.
        assertEquals("$4.20", text(account, R.id.account_rewards_balance_value));
    }

    @Test
    public void rewardsShowsBalanceAndPendingAndLinksToTheRewardsAccount() throws Exception {
        ClubCashActivity rewards = openRewards(loggedInAccount());
        assertEquals("$4.20", text(rewards, R.id.rewards_account_points));
        // The 40 pending points show as 0.40 in the same way.
        assertEquals("$0.40", text(rewards, R.id.rewards_account_pending));
        // The server's token gives a rewards account, so no activation is offered.
        assertFalse(shown(rewards, R.id.rewards_club_cash_activate_container));

        click(rewards, R.id.rewards_club_cash_account_button);
        assertCustomTab(started(), R.string.club_cash_account_url);
    }

    @Test
    public void theTransactionsListShowsARowPerTransaction() throws Exception {
        ClubCashActivity rewards = openRewards(loggedInAccount());
        click(rewards, R.id.rewards_club_cash_transactions_button);
        ClubCashTransactionsActivity transactions = follow(ClubCashTransactionsActivity.class).get();
        assertEquals("$4.20", text(transactions, R.id.rewards_account_points));

        RecyclerView list = transactions.findViewById(R.id.rewards_transaction_recycler);
        // Waits for five rows, one for each transaction the server returns, with the newest at
        // position 0.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        View newest = row(list, 0);
        assertEquals("Kiosk purchase", ((TextView) newest.findViewById(R.id.rewards_transaction_description)).getText().toString());
        // 40 points at 0.01.
        assertEquals("$0.40", ((TextView) newest.findViewById(R.id.rewards_transaction_points)).getText().toString());
    }

    /**
     * Lays the list out at a fixed 1000 by 2000 pixels so that holders exist for the positions
     * that fit. findViewHolderForAdapterPosition gives null for a position that is not laid out,
     * so only rows near the top can be read this way.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withoutTheClaimOrLoggedOutTheScreensOfferActivationOrLogin() {
        MainActivity main = TestSupport.launchMain().get();
        GC2_AccountActivity account = openAccount(main);
        assertFalse(shown(account, R.id.account_rewards_balance_container));
        ClubCashActivity rewards = openRewards(account);
        // Logged out, the rewards screen shows the login prompt and neither the account part nor
        // the activation part.
        assertTrue(shown(rewards, R.id.rewards_club_cash_login_prompt));
        assertFalse(shown(rewards, R.id.rewards_club_cash_account_container));
        assertFalse(shown(rewards, R.id.rewards_club_cash_activate_container));

        // A token without the ext_acc_ticketing claim logs in without a rewards account.
        storeSaToken(jwt("{\"forename\":\"Sam\",\"surname\":\"Fan\"}"));
        // initialise announces the stored login, which the account screen then shows by name.
        auth().initialise();
        TestSupport.idleUntil(() -> "Sam Fan".equals(text(account, R.id.account_username)));
        assertFalse(shown(account, R.id.account_rewards_balance_container));
        rewards = openRewards(account);
        // Logged in without the claim, the screen offers activation, and its button opens the
        // activation page in a custom tab.
        assertTrue(shown(rewards, R.id.rewards_club_cash_activate_container));
        assertFalse(shown(rewards, R.id.rewards_club_cash_account_container));
        click(rewards, R.id.rewards_club_cash_activate_button);
        assertCustomTab(started(), R.string.club_cash_activate_url);
    }
}
