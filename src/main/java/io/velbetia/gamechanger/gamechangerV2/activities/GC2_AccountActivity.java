package io.velbetia.gamechanger.gamechangerV2.activities;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.auth0.android.jwt.JWT;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.streamamg.paymentsdk.models.CurrentCustomerSession;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MatchEventNotificationsActivity;
import io.velbetia.gamechanger.activities.NotificationsActivity;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.rewards.RewardsManager;

public class GC2_AccountActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG ="FullScreenTableActivity";

    private Context mContext;

    // controls
    private AppCompatImageButton backButton;
    private Toolbar toolbar;
    private LinearLayout headerContainer,
            loggedInContainer,
            loggedOutContainer,
            rewardsBalanceContainer;
    private CardView menuBottomSheet;
    private AppCompatTextView rewardsBalancePoints,accountName,accountSubscriber;
    private AppCompatImageView accountCrest;
    private AppCompatButton loginButton, registerButton, logoutButton,fcmTokenButton,notificationsButton,accountEditProfile,rewardsButton;

    /**
     * Request code for the rewards screen, distinct from LoginManager's login and registration
     * request codes used in onClick.
     */
    private static final int LAUNCH_REWARDS_ACTIVITY = 3946;

    /**
     * Main Create function
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc2_fragment_account);

        // The application context is used for the singletons, the broadcast manager, resources and
        // toasts. Activity-bound calls such as dialogs, intents and the login UI pass this
        // instead.
        mContext = getApplicationContext();

        // Back Button
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);

        setCustomBackgroundImage();

        setupScreenWidgets();

        registerForBroadcasts();
    }

    /**
     * One receiver handles three actions, so the single unregisterReceiver in onDestroy removes
     * all of them. Registration and removal both use mContext, which keeps them matched.
     */
    private void registerForBroadcasts(){
        // only register for the activities in the bundle
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("login-successful"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("logout-successful"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("entitlements-successful"));
    }

    private void setupScreenWidgets(){

        // The Toolbar
        toolbar = findViewById(R.id.toolbar);
        headerContainer = findViewById(R.id.account_header_container);
        loggedInContainer = findViewById(R.id.account_logged_in_container);
        loggedOutContainer = findViewById(R.id.account_logged_out_container);

        rewardsBalanceContainer= findViewById(R.id.account_rewards_balance_container);
        rewardsBalancePoints = findViewById(R.id.account_rewards_balance_value);

        // Menu Bottom Sheet
        menuBottomSheet = findViewById(R.id.account_menu_bottom_sheet);
        accountCrest = findViewById(R.id.account_crest);
        accountName = findViewById(R.id.account_username);
        accountSubscriber = findViewById(R.id.account_subscriber);
        accountEditProfile= findViewById(R.id.account_edit_profile);
        loginButton = findViewById(R.id.account_login_button);
        registerButton = findViewById(R.id.account_register_button);
        logoutButton = findViewById(R.id.account_logout_button);
        fcmTokenButton = findViewById(R.id.account_fcm_button);
        notificationsButton = findViewById(R.id.account_notifications_button);
        rewardsButton = findViewById(R.id.account_rewards_button);

        notificationsButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        accountEditProfile.setOnClickListener(this);
        fcmTokenButton.setOnClickListener(this);

        // Runs before the peek height is set, because switching the logged-in and logged-out
        // containers changes the header height the peek depends on.
        toggleActiveScreenState();
        toggleRewards();
        toggleDebugState();

        // give the layout a moment to be drawn and then set the peek height of the bottom sheet
        setBottomSheetPeek(menuBottomSheet, headerContainer);

    }

    /**
     * The 10 ms post lets the header and toolbar finish layout, so getHeight() returns measured
     * sizes. Peek is window height minus header and toolbar. For example, 2000 - (600 + 150) =
     * 1250 px.
     */
    private void setBottomSheetPeek(final CardView sheet, final LinearLayout header){

        // the delay for everything to draw
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BottomSheetBehavior.from(sheet)
                        .setPeekHeight(getWindowHeight() -(header.getHeight() + toolbar.getHeight()));
            }
        }, 10);

    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Set a custom background image if we have one
     */
    private void setCustomBackgroundImage(){
        LinearLayout background = findViewById(R.id.account_buttons_container);
        // getIdentifier returns 0 when no mipmap has that name, and the layout's own background is
        // kept.
        int backgroundId = mContext.getResources().getIdentifier("notifications_background_image", "mipmap", mContext.getPackageName());
        if (backgroundId > 0)
            background.setBackgroundResource(backgroundId);
    }

    /**
     * Set the active state based on the login status
     */
    private void toggleActiveScreenState(){

        // Logged in but with a null token applies neither state, so the views keep their previous
        // visibility.
        if(LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
            JWT validatedToken = LoginManager.getInstance(mContext).getAuthMethod().getValidatedToken();
            // get the user's current session if we have one
            CurrentCustomerSession currentCustomerSession = LoginManager.getInstance(mContext).getAuthMethod().getCurrentCustomerSession();
            if (validatedToken != null)
                setLoggedInScreenState(validatedToken, currentCustomerSession);
        }
        else
            setLoggedOutScreenState();

        // give a moment for the bottom sheet to update its contents
        setBottomSheetPeek(menuBottomSheet, headerContainer);
    }

    /**
     * Set the ui state to logged in
     */
    private void setLoggedInScreenState(JWT token, CurrentCustomerSession session) {

        Log.d(TAG, "setLoggedInScreenState");

        // The rewards balance is shown only when rewardsStatus() is 1. This method never hides it.
        loggedInContainer.setVisibility(View.VISIBLE);
        loggedOutContainer.setVisibility(View.GONE);
        logoutButton.setVisibility(View.VISIBLE);
        accountEditProfile.setVisibility(View.VISIBLE);

        if(token != null)
            accountName.setText(LoginManager.getInstance(mContext).getAuthMethod().getUsername());

        // With no session the subscriber label keeps whatever visibility it already had.
        if(session != null) {
            // show/hide the subscription header
            if(session.customerSubscriptionCount != null) {
                // customerSubscriptionCount is a boxed Integer. It is checked for null before the
                // numeric comparison so unboxing cannot throw. A count of 0 or less hides the
                // subscriber label.
                if (session.customerSubscriptionCount > 0)
                    accountSubscriber.setVisibility(View.VISIBLE);
                else
                    accountSubscriber.setVisibility(View.GONE);
            }
            else
                accountSubscriber.setVisibility(View.GONE);
        }
        // Rewards
        if (RewardsManager.getInstance(mContext).getRewardsProvider().rewardsStatus() == 1) {
            rewardsBalanceContainer.setVisibility(View.VISIBLE);
            rewardsBalancePoints.setText(RewardsManager.getInstance(mContext).getRewardsProvider().getRewardsPoints());
        }
    }

    /**
     * Set the ui state to logged out
     */
    private void setLoggedOutScreenState() {
        loggedInContainer.setVisibility(View.GONE);
        loggedOutContainer.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.GONE);
        accountEditProfile.setVisibility(View.GONE);
    }

    /**
     * Show the rewards button
     */
    private void toggleRewards() {

        // Shown regardless of login state.
        rewardsButton.setVisibility(View.VISIBLE);

        rewardsButton.setOnClickListener(this);

    }

    private void toggleDebugState() {
        // fcm
        boolean fcmButton = mContext.getResources().getBoolean(R.bool.fcm_token_button_enabled);

        // the fcm button is always hidden
        fcmTokenButton.setVisibility(View.GONE);
    }

    private void copyFcmToClipboard(){
        // Get the token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is copied and no toast is shown.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Copy to clipboard

                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("FCM Token", token);
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(mContext, "Copied To Clipboard", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * A utility function to launch the notifications screen
     */
    private void openNotificationsScreen(){
        Intent notificationIntent;

        // A resource flag picks the topic-based notifications screen over the match-event one.
        boolean notificationTopicsEnabled = mContext.getResources().getBoolean(R.bool.notification_topics_enabled);
        if(notificationTopicsEnabled) // Topic based messaging
            notificationIntent = new Intent(this, NotificationsActivity.class);
        else // Event based
            notificationIntent = new Intent(this, MatchEventNotificationsActivity.class);

        // fire this intent
        startActivity(notificationIntent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    private void showLogoutDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // This handler does not touch the views. They change when a logout-successful
                    // broadcast arrives or on the next resume.
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue with call
                        LoginManager.getInstance(mContext).getAuthMethod().logout();

                        // Log the event
                        AnalyticsManager.getInstance(mContext).sendEvent("Account_Logout", null);

                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The tap handler
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.account_edit_profile:
                LoginManager.getInstance(mContext).getAuthMethod().showProfileUI(this);
                break;
            case R.id.account_notifications_button:
                openNotificationsScreen();
                break;
            case R.id.account_logout_button:
                showLogoutDialog();
                break;
            case R.id.account_login_button:
                // Log the event
                AnalyticsManager.getInstance(mContext).sendEvent("Account_Login", null);
                // launch the auth activity for result
                LoginManager.getInstance(mContext).getAuthMethod().showLoginUI(this, LoginManager.LOGIN_REQUEST_CODE);
                // Disabled to stop a second tap launching the login UI twice. onResume re-enables
                // it when the user returns.
                loginButton.setEnabled(false);
                break;
            case R.id.account_register_button:
                LoginManager.getInstance(mContext).getAuthMethod().showRegistrationUI(this, LoginManager.REGISTER_REQUEST_CODE);
                break;
            case R.id.account_fcm_button:
                copyFcmToClipboard();
                break;
            case R.id.account_rewards_button:
                RewardsManager.getInstance(mContext).getRewardsProvider().startRewardsActivity(this, LAUNCH_REWARDS_ACTIVITY);
                break;
        }
    }


    /**
     * We're back to the activity and we check the login status
     */
    @Override
    public void onResume(){
        super.onResume();

        Log.d(TAG, "onResume");

        // ensure the button is enabled
        if(loginButton != null)
            loginButton.setEnabled(true);

        // reset the screen state
        toggleActiveScreenState();

        // Sending screen view
        AnalyticsManager.getInstance(mContext).sendEvent("Account_Screen_Views", null);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * The exit animation mirrors the enter-from-right transition used when opening screens from
     * here.
     */
    @Override
    public void finish(){
        // return to the navigation view directly
        Intent returnIntent = new Intent();
        // The result is always RESULT_OK, whichever way the screen is closed.
        setResult(RESULT_OK, returnIntent);

        // fire the close
        super.finish();

        // the animation to close the view
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Clean up the receivers
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Receive the login, logout and entitlements broadcasts
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        // The method that is called when any Fragment calls 'sendBroadcast'
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored. All three listed actions rebuild the logged-in or
            // logged-out state.
            switch(intent.getAction())
            {
                case "login-successful":
                case "logout-successful":
                case "entitlements-successful":
                    Log.d(TAG,  "mMessageReceiver - " + intent.getAction());
                    toggleActiveScreenState();
                    break;
            }
        }
    };

    /**
     * Set the wrapper context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
