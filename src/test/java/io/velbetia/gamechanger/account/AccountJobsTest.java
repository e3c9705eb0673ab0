/*
 * Drives the account screen and Sports Alliance sign-in through the real activities. Each test
 * starts from MainActivity launched by TestSupport and follows the activities it starts with the
 * AccountTests helpers. The tests cover the logged-out screen, sign-in with empty fields and a
 * wrong password, restoring a stored token on a new start, logout with a confirmation dialog, and
 * the pages opened for register, profile and forgotten password. reset runs before each test,
 * restarting the stub server and clearing the app's singletons.
 */
package io.velbetia.gamechanger.account;

import static io.velbetia.gamechanger.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.activities.NotificationsActivity;
import io.velbetia.gamechanger.auth.sports_alliance.SportsAllianceLoginActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TVFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TeamTabsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with Sports Alliance (the method LoginManager selects), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void accountButtonsOfLatestTeamAndTvOpenTheLoggedOutAccountScreen() {
        MainActivity main = TestSupport.launchMain().get();
        // openAccount drains earlier starts first, so follow sees the account activity started by
        // the click.
        GC2_AccountActivity account = openAccount(main);
        // When logged out, the login and register buttons show, and the logged-in container and
        // logout button are hidden.
        assertTrue(shown(account, R.id.account_login_button));
        assertTrue(shown(account, R.id.account_register_button));
        assertFalse(shown(account, R.id.account_logged_in_container));
        assertFalse(shown(account, R.id.account_logout_button));
        // started() gives the last start since the account screen was followed, so it must be
        // NotificationsActivity.
        click(account, R.id.account_notifications_button);
        assertEquals(NotificationsActivity.class.getName(), started().getComponent().getClassName());

        // Tab 2 is selected, and the looper idles briefly, before the loop looks for the team and
        // TV pages among the shell's child fragments.
        TestSupport.bottomTabs(main).getTabAt(2).select();
        TestSupport.idleFor(50);
        Fragment shell = main.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
        for (Class<?> page : new Class<?>[] {GC2_TeamTabsFragment.class, GC2_TVFragment.class}) {
            // findFirst().get() throws if the page is not among the child fragments, which fails
            // the test.
            Fragment fragment = shell.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
            // Each page's toolbar account button must open a fresh account screen in the
            // logged-out state.
            fragment.getView().findViewById(R.id.toolbar_account).performClick();
            assertTrue(shown(follow(GC2_AccountActivity.class).get(), R.id.account_logged_out_container));
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenSignsInAndLoadsTheSession() {
        MainActivity main = TestSupport.launchMain().get();
        GC2_AccountActivity account = openAccount(main);
        // Records the login-successful and entitlements-successful local broadcasts in arrival
        // order, so the test can check that the login one comes first.
        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("login-successful");
        filter.addAction("entitlements-successful");
        LocalBroadcastManager.getInstance(main).registerReceiver(receiver, filter);

        click(account, R.id.account_login_button);
        // The account screen starts the login screen for a result, with request code 1099.
        assertEquals(1099, shadowOf(account).peekNextStartedActivityForResult().requestCode);
        SportsAllianceLoginActivity login = follow(SportsAllianceLoginActivity.class).get();

        // With both fields empty the click leaves the progress hidden, so the empty form is
        // refused before any request is made.
        click(login, R.id.login_form_login_button);
        assertFalse(shown(login, R.id.progress_container));

        type(login, R.id.login_email_value, EMAIL);
        type(login, R.id.login_password_value, "wrong-password");
        click(login, R.id.login_form_login_button);
        // A filled form shows progress at once. The wrong password then ends in a toast, with the
        // progress hidden again and the login screen still open.
        assertTrue(shown(login, R.id.progress_container));
        TestSupport.idleUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(login, R.id.progress_container));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password_value, PASSWORD);
        click(login, R.id.login_form_login_button);
        // With the right password the login screen finishes with RESULT_OK, and a refresh token is
        // saved in the login preferences.
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(loginPrefs().getString("SPORTS_ALLIANCE_REFRESH_TOKEN", null));

        // Entitlements arrive after the login. This account has a subscription count of 0, so
        // neither video nor audio entitlement is set and the subscriber badge stays hidden.
        TestSupport.idleUntil(() -> broadcasts.contains("entitlements-successful"));
        assertEquals("login-successful", broadcasts.get(0));
        assertEquals(Integer.valueOf(0), auth().getCurrentCustomerSession().customerSubscriptionCount);
        assertFalse(auth().userHasVideoEntitlements || auth().userHasAudioEntitlements);
        // The same account activity object now shows the signed-in user's name.
        assertEquals("Sam Fan", text(account, R.id.account_username));
        assertFalse(shown(account, R.id.account_subscriber));
    }

    @Test
    public void aNewStartRestoresTheLogin() throws Exception {
        // A token from the stub server is stored before launch, as an earlier sign-in would leave
        // it. Waiting for a customer session shows that the start read it.
        storeSaToken(serverToken());
        MainActivity main = TestSupport.launchMain().get();
        TestSupport.idleUntil(() -> auth().getCurrentCustomerSession() != null);

        GC2_AccountActivity account = openAccount(main);
        assertEquals("Sam Fan", text(account, R.id.account_username));
        assertFalse(shown(account, R.id.account_logged_out_container));
    }

    @Test
    public void logoutAsksFirstThenReturnsToTheLoggedOutState() throws Exception {
        // The stored token makes the user logged in before the account screen opens.
        storeSaToken(serverToken());
        GC2_AccountActivity account = openAccount(TestSupport.launchMain().get());

        // Cancelling the confirmation dialog must leave the user logged in.
        click(account, R.id.account_logout_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(50);
        assertTrue(auth().isUserLoggedIn());

        // The second attempt confirms with the positive button. The logged-out container must then
        // show again, and every login preference must be removed.
        click(account, R.id.account_logout_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> shown(account, R.id.account_logged_out_container));
        assertFalse(shown(account, R.id.account_logged_in_container));
        assertTrue(loginPrefs().getAll().isEmpty());
    }

    @Test
    public void registerEditProfileAndForgottenPasswordOpenTheirPages() throws Exception {
        GC2_AccountActivity account = openAccount(TestSupport.launchMain().get());

        // Only one fixed application id has a registration screen: this build opens none.
        click(account, R.id.account_register_button);
        // started() drains the queue, so null here means the click started nothing.
        assertNull(started());

        click(account, R.id.account_login_button);
        SportsAllianceLoginActivity login = follow(SportsAllianceLoginActivity.class).get();
        click(login, R.id.login_form_register_button);
        assertNull(started());
        click(login, R.id.login_form_forgotten_password_button);
        // Forgotten password opens the configured URL as a custom tab.
        assertCustomTab(started(), R.string.sports_alliance_forgotten_password_url);

        // Storing a token and calling initialise logs in without the login screen; the test then
        // waits for the account screen to show edit profile.
        storeSaToken(serverToken());
        auth().initialise();
        TestSupport.idleUntil(() -> shown(account, R.id.account_edit_profile));
        click(account, R.id.account_edit_profile);
        assertCustomTab(started(), R.string.sports_alliance_profile_url);
    }

    /**
     * A Custom Tabs intent is an ACTION_VIEW intent whose data is the page URL and which carries
     * EXTRA_SESSION; the string resource gives the expected URL.
     */
    static void assertCustomTab(Intent intent, int url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app().getString(url), intent.getDataString());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
