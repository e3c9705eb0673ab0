/*
 * Signs a user in through the PaymentSDK singleton with an email and password typed into a form.
 * On success it stores those credentials on the active StreamAMGAuth and finishes with RESULT_OK.
 * onCreate binds the views and routes the form buttons to onClick. The login button leads to
 * makeLoginCallUsingPaymentSDK, while register and forgotten password are handed to the auth
 * method from LoginManager. Every UI change made inside the SDK's login callback is posted through
 * runOnUiThread, so it does not matter which thread the callback arrives on.
 */
package io.velbetia.gamechanger.auth.stream_amg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import com.streamamg.paymentsdk.PaymentSDK;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;

/**
 * Implements View.OnClickListener so the three form buttons share the onClick switch below.
 */
public class SAMGLoginActivity extends AppCompatActivity
        implements View.OnClickListener{
    private final static String TAG = "SAMGLoginActivity";
    private AppCompatEditText loginEmailField,loginPasswordField;
    private RelativeLayout progressContainer;
    private AppCompatButton loginButton, registerButton, forgottenPasswordButton;
    /**
     * Holds the application context, used for LoginManager and toasts. mActivity keeps the
     * activity itself for auth-method calls that start other screens.
     */
    private Context mContext;
    private Activity mActivity;

    private ImageButton backButton;

    //paymentSDK to authenticate with Stream AMG
    private PaymentSDK paymentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streamamg_login);

        //get the context & Activity
        mContext = getApplicationContext();
        mActivity = this;

        // lock orientation for small screen phones to portrait mode
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isLandscapeAllowed = getResources().getBoolean(R.bool.landscape_allowed);

        // Portrait is forced unless the device is a tablet and landscape_allowed is also true.
        if (!isTablet || !isLandscapeAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //init views
        backButton = findViewById(R.id.toolbar_back);

        //set up view listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //get the paymentSDK object
        paymentSDK = PaymentSDK.getInstance();

        //init the views
        AppCompatImageButton backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //init the views
        progressContainer = findViewById(R.id.progress_container);
        loginEmailField = findViewById(R.id.login_email_value);
        loginPasswordField = findViewById(R.id.login_password_value);
        loginButton = findViewById(R.id.login_form_login_button);
        registerButton = findViewById(R.id.login_form_register_button);
        forgottenPasswordButton = findViewById(R.id.login_form_forgotten_password_button);

        //set up the click listeners
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgottenPasswordButton.setOnClickListener(this);
    }

    /**
     * Does nothing when either field is empty. It also does nothing, showing no message or
     * progress, when the SDK reports that it is not initialised.
     */
    private void makeLoginCallUsingPaymentSDK() {
        final String email = loginEmailField.getText().toString();
        final String password = loginPasswordField.getText().toString();

        //see if account credentials entered
        if ((email.length() > 0) && (password.length() > 0)) {
            Log.d(TAG, email);

            // The progress UI is shown only after this check passes, so an uninitialised SDK
            // leaves the form untouched.
            if(paymentSDK.isInitialized()) {
                Log.d(TAG, "isInitialized");

                // Show progress UI
                progressContainer.setVisibility(View.VISIBLE);

                // email and password are final because the anonymous callback and the Runnable
                // inside it read them after this method has returned.
                paymentSDK.login(email, password, "POST", new PaymentSDK.LoginCallback() {
                    @Override
                    public void loginCallback(PaymentSDK.SAResult result, String
                            message) {
                        // Any result that neither matches SALoginOK nor appears in the switch
                        // below leaves this empty, and the toast then shows an empty string.
                        String errorMessage = "";
                        if(result.equals(PaymentSDK.SAResult.SALoginOK)){
                            // The success path hides the progress UI, stores the credentials and
                            // finishes, all inside one posted Runnable.
                            SAMGLoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Hide progress UI
                                    progressContainer.setVisibility(View.GONE);

                                    // get the auth method being used...
                                    AuthMethod authMethod = LoginManager.getInstance(mContext).
                                            getAuthMethod();
                                    // Credentials are saved only when the active auth method is
                                    // StreamAMGAuth. With any other method the activity still
                                    // finishes with RESULT_OK.
                                    if (authMethod instanceof StreamAMGAuth) {
                                        StreamAMGAuth streamAMGAuth = (StreamAMGAuth) authMethod;
                                        streamAMGAuth.saveSAMGUserDetails(email, password);
                                    }

                                    // and fire result back to calling activity
                                    Intent result = new Intent();
                                    // An empty Intent is returned, so the caller sees only the
                                    // result code.
                                    setResult(RESULT_OK, result);
                                    finish();
                                }
                            });
                        }
                        else {
                            switch (result) {
                                // SAUnknown adds the SDK's message after a prefix, while
                                // SAUserRestriction shows that message unchanged.
                                case SAUnknown:
                                    errorMessage = "Unknown error: " + message;
                                    break;
                                case SAWrongEmailOrPassword:
                                    errorMessage = "The email or password provided are not valid";
                                    break;
                                case SAUserRestriction:
                                    errorMessage = message;
                                    break;
                                case SAConcurrency:
                                    errorMessage = "The account has reached the maximum number" +
                                            " of logins";
                                    break;
                            }

                            // Copied to a final local so the Runnable can capture it.
                            final String finalErrorMessage = errorMessage;
                            SAMGLoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, finalErrorMessage, Toast.LENGTH_LONG).show();

                                    // Hide progress UI
                                    progressContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Ids other than the three form buttons fall through with no action.
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.login_form_register_button:
                LoginManager.getInstance(mContext).getAuthMethod().
                        showRegistrationUI (mActivity, LoginManager.REGISTER_REQUEST_CODE);
                break;

            case R.id.login_form_login_button:
                makeLoginCallUsingPaymentSDK();
                break;

            case R.id.login_form_forgotten_password_button:
                LoginManager.getInstance(mContext).getAuthMethod().showForgottenPasswordUI (mActivity);
                break;
        }
    }
}
