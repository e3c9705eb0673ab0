/*
 * Checks the rewards provider's rules one at a time: the status it derives from the stored Sports
 * Alliance token, how it formats a value for display, and what the transactions screen and
 * initialise do on an empty or error answer. setUp takes the provider from the RewardsManager
 * singleton after TestSupport.reset().
 */
package io.velbetia.gamechanger.account;

import static io.velbetia.gamechanger.account.AccountTests.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.RewardsMethod;
import io.velbetia.gamechanger.rewards.club_cash.ClubCashTransactionsActivity;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsRulesTest {

    private RewardsMethod rewards;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        rewards = RewardsManager.getInstance(app()).getRewardsProvider();
    }

    private static RecyclerView transactionsList() {
        // Builds the transactions screen and runs it through setup, which starts its load.
        return Robolectric.buildActivity(ClubCashTransactionsActivity.class).setup().get()
                .findViewById(R.id.rewards_transaction_recycler);
    }

    @Test
    public void statusFollowsTheTokenAndItsRewardsClaim() {
        // No token gives 4, a token without the claim gives 2, and a token with it gives 1. The
        // string "null" counts as no claim.
        assertEquals(4, rewards.rewardsStatus());
        storeSaToken(jwt("{\"forename\":\"Sam\"}"));
        assertEquals(2, rewards.rewardsStatus());
        storeSaToken(jwt("{\"forename\":\"Sam\",\"ext_acc_ticketing\":\"RW1001\"}"));
        assertEquals(1, rewards.rewardsStatus());
        storeSaToken(jwt("{\"forename\":\"Sam\",\"ext_acc_ticketing\":\"null\"}"));
        assertEquals(2, rewards.rewardsStatus());
    }

    @Test
    public void pointsShowAsCashOrAsPoints() {
        // With nothing loaded yet, the points are "0".
        assertEquals("0", rewards.getRewardsPoints());
        StorageUtil storage = StorageUtil.getInstance(app());
        storage.saveRewardsScreen("{\"displayType\":\"cash\",\"displayCurrencySymbol\":\"&#163;\",\"pointCashConversionRate\":0.01}");
        // In cash mode the value passed in shows as 120.00 after the decoded symbol, so this call
        // does not apply the conversion rate to its argument.
        assertEquals("\u00a3120.00", rewards.getDisplayPoints(120.0));
        storage.saveRewardsScreen("{\"displayType\":\"points\",\"pointCashConversionRate\":0.01}");
        // In points mode the value shows as Java prints a double, so 120.0.
        assertEquals("120.0", rewards.getDisplayPoints(120.0));
    }

    @Test
    public void anEmptyListShowsOneEmptyRow() throws Exception {
        storeSaToken(serverToken());
        // Replaces the stub's transactions answer with an empty list.
        TestSupport.serve("/rewards/transactions/", exchange -> {
            byte[] body = "{\"pointsList\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        RecyclerView list = transactionsList();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // An empty answer still gives one row, and that row holds the no-transactions text.
        assertEquals(app().getString(R.string.club_cash_no_transactions),
                ((TextView) RewardsJobsTest.row(list, 0).findViewById(R.id.rewards_transaction_description)).getText().toString());
    }

    @Test
    public void anErrorAnswerFailsTheInitialiseAndGivesTheListItsEmptyRow() {
        storeSaToken(jwt("{\"forename\":\"Sam\",\"ext_acc_ticketing\":\"RW404\"}"));
        List<String> calls = new ArrayList<>();
        rewards.initialise(new RewardsMethod.InitialiseCallback() {
            @Override
            public void onInitialisationComplete() {
                calls.add("complete");
            }

            @Override
            public void onInitialisationFailed() {
                calls.add("failed");
            }
        });
        RecyclerView list = transactionsList();
        // Waits for both the callback and the list's first row, since either may come first.
        TestSupport.idleUntil(() -> !calls.isEmpty() && list.getAdapter().getItemCount() > 0);
        // Only the failure callback runs. The balance stays "0" and the list holds just its one
        // empty row.
        assertEquals(List.of("failed"), calls);
        assertEquals("0", rewards.getRewardsPoints());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
