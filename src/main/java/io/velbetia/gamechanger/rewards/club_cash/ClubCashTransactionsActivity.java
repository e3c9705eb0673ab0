/*
 * A screen that shows the current rewards provider's balance and pending amounts, plus a list of
 * Club Cash transactions. onCreate fills both totals from whatever the provider returns at that
 * moment. Then, only when the status is 1, it asks the provider for transactions with itself as
 * the callback. The callback gives the adapter one row per transaction, or a single empty row when
 * there is nothing to show.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.BaseActivity;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.RewardsMethod;
import io.velbetia.gamechanger.rewards.adapters.RewardsTransactionsAdapter;
import io.velbetia.gamechanger.utils.ColorUtil;

public class ClubCashTransactionsActivity extends BaseActivity
    implements RewardsMethod.TransactionsCallback {

  private static final String TAG = "ClubCashTransactions";

  private ImageButton backButton;
  private AppCompatTextView toolbarTitle;
  private AppCompatTextView accountPending, accountPoints;
  private RecyclerView mRecyclerView;

  private RewardsTransactionsAdapter mAdapter;
  private LinearLayoutManager mLinearLayoutManager;
  private Activity mActivity;
  private Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.gc2_activity_rewards_club_cash_transactions);

    // The application context is used for the layout manager, the adapter and colour lookups.
    mContext = getApplicationContext();
    backButton = findViewById(R.id.toolbar_back);
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onBackPressed();
          }
        });

    accountPoints = findViewById(R.id.rewards_account_points);
    accountPending = findViewById(R.id.rewards_account_pending);

    mRecyclerView = findViewById(R.id.rewards_transaction_recycler);
    mLinearLayoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);

    mAdapter = new RewardsTransactionsAdapter(mContext);
    mRecyclerView.setAdapter(mAdapter);

    int color = ContextCompat.getColor(mContext, R.color.colorPrimary);
    // ColorUtil receives the primary colour and 0.2f, and its result becomes the list background.
    int trans_color = ColorUtil.getColorWithAlpha(color, 0.2f);

    mRecyclerView.setBackgroundColor(trans_color);

    // Both values are read once, when the screen is created; nothing here updates them later.
    accountPending.setText(
        RewardsManager.getInstance(mContext).getRewardsProvider().getPendingPoints());
    accountPoints.setText(
        RewardsManager.getInstance(mContext).getRewardsProvider().getRewardsPoints());

    // For any other status no request is made and displayTransactionsList is never reached.
    // rewardsStatus also refreshes the token that ClubCash.getTransactionsList reads.
    if (RewardsManager.getInstance(mContext).getRewardsProvider().rewardsStatus() == 1) {
      RewardsManager.getInstance(mContext).getRewardsProvider().getTransactionsList(this);
    }
  }

  @Override
  public void getTransactionsList(ClubCashTransactions clubCashTransactions) {
    Log.d(TAG, "getTransactionsList");
    displayTransactionsList(clubCashTransactions);
  }

  private void displayTransactionsList(ClubCashTransactions clubCashTransactions) {
    // A null result, a null points list and an empty points list each add one empty row.
    // Transactions are appended in list order, and nothing here clears earlier rows first.
    if (mAdapter != null) {
      if (clubCashTransactions != null) {
        if (clubCashTransactions.getPointsList() != null) {
          if (clubCashTransactions.getPointsList().size() > 0) {
            for (TransactionPoints transactionPoints : clubCashTransactions.getPointsList()) {
              mAdapter.addTransaction(transactionPoints);
            }
          } else { // Empty clubCashTransactions
            mAdapter.addEmpty();
          }
        } else { // Empty clubCashTransactions
          mAdapter.addEmpty();
        }
      } else { // Empty clubCashTransactions
        mAdapter.addEmpty();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Plays the reverse of the slide that ClubCash uses when opening this screen; the toolbar back
    // button also routes here.
    finish();
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with ViewPump so that layout inflation for this screen passes through
    // it.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }
}
