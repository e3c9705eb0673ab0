/*
 * The rewards screen. onCreate asks the shared rewards provider for its status and shows the
 * container that matches status 1, 2 or 4. It then fills the balance and pending texts and
 * registers the activity as the click listener for four buttons. onClick sends each button to the
 * matching provider call, and back navigation finishes the screen with a slide animation.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.BaseActivity;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.RewardsMethod;

/**
 * The rewards screen. Status 1 shows the balance and pending points, the transactions and a link
 * to the rewards account; status 2 offers to activate an account; status 4 asks the user to log in.
 */
public class ClubCashActivity extends BaseActivity implements View.OnClickListener {

  private RewardsMethod rewards;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gc2_activity_rewards_club_cash);

    rewards = RewardsManager.getInstance(this).getRewardsProvider();
    int status = rewards.rewardsStatus();

    // Any other status value, such as 3, hides all three containers.
    findViewById(R.id.rewards_club_cash_account_container)
        .setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    findViewById(R.id.rewards_club_cash_activate_container)
        .setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    findViewById(R.id.rewards_club_cash_login_prompt)
        .setVisibility(status == 4 ? View.VISIBLE : View.GONE);

    ((TextView) findViewById(R.id.rewards_account_points)).setText(rewards.getRewardsPoints());
    ((TextView) findViewById(R.id.rewards_account_pending)).setText(rewards.getPendingPoints());

    findViewById(R.id.toolbar_back).setOnClickListener(this);
    findViewById(R.id.rewards_club_cash_transactions_button).setOnClickListener(this);
    findViewById(R.id.rewards_club_cash_account_button).setOnClickListener(this);
    findViewById(R.id.rewards_club_cash_activate_button).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.toolbar_back:
        onBackPressed();
        break;
      case R.id.rewards_club_cash_transactions_button:
        rewards.openTransactionsList(this);
        break;
      case R.id.rewards_club_cash_account_button:
        // The account and activation addresses come from string resources, so they can change
        // without touching this code.
        rewards.openRewardsAccount(getString(R.string.club_cash_account_url));
        break;
      case R.id.rewards_club_cash_activate_button:
        rewards.activateUserAccount(getString(R.string.club_cash_activate_url));
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // The transition is overridden right after finish so the screen leaves with the
    // enter-from-left and exit-to-right slide instead of the default animation.
    finish();
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context with ViewPump lets its inflation interceptors apply to every view
    // this activity inflates.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }
}
