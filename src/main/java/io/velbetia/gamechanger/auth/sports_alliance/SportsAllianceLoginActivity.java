/*
 * Collects an email and password, posts them as a form to an authentication URL read from string
 * resources, and on success hands the parsed reply to the active auth method before finishing with
 * RESULT_OK. onCreate binds the views and routes the three form buttons to onClick. The login
 * button starts sendAuthenticationRequest, while the register and forgotten-password buttons are
 * handed to whatever auth method LoginManager returns. The request carries an Authorization header
 * built from a key and secret pair, plus tenant and origin headers, all read from resources. A
 * progress container is shown while the request runs and hidden in both the success and error
 * callbacks.
 */
package io.velbetia.gamechanger.auth.sports_alliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.SportsAllianceResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity-level click handler serves the login, register and forgotten-password buttons; the
 * toolbar back button has its own anonymous listener.
 */
public class SportsAllianceLoginActivity extends AppCompatActivity implements View.OnClickListener{
    private final static String TAG = "SportsAllianceLogin";
    /**
     * Holds the application context rather than the activity, and is used for resources,
     * LoginManager, toasts and the Volley queue. mActivity keeps the activity itself for
     * auth-method calls that must start screens from it.
     */
    private Context mContext;

    private AppCompatEditText loginEmailField,loginPasswordField;
    private RelativeLayout progressContainer;
    private AppCompatButton loginButton, registerButton, forgottenPasswordButton;
    private Activity mActivity;

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sports_alliance_login);

        //get the context & Activity
        mContext = getApplicationContext();
        mActivity = this;

        // lock orientation for small screen phones to portrait mode
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isLandscapeAllowed = getResources().getBoolean(R.bool.landscape_allowed);

        // Portrait is forced unless both flags are true; for example, a tablet whose
        // landscape_allowed resource is false is still locked to portrait.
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
     * Returns without any message or progress UI if either field is empty. Fields holding only
     * spaces count as filled and are sent.
     */
    private void sendAuthenticationRequest() {

        String email = loginEmailField.getText().toString();
        String password = loginPasswordField.getText().toString();

        //see if account credentials entered
        if ((email.length() > 0) && (password.length() > 0)) {
            String key = mContext.getString(R.string.sports_alliance_key);
            String secretKey = mContext.getString(R.string.sports_alliance_secret_key);
            // Joins key and secret as "key:secret" before Base64 encoding, so the header value
            // reads "basic " followed by the encoded pair.
            String authString = key + ":" + secretKey;
            String basicKey = "basic ";

            String encoding = "";
            // Both branches give the same single-line Base64. java.util.Base64 exists only from
            // API 26 (O), so older devices use android.util.Base64 with NO_WRAP, which keeps line
            // breaks out of the header. getBytes uses the platform default charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encoding = java.util.Base64.getEncoder().encodeToString(authString.getBytes());
            } else {
                encoding = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
            }
            // Declared final because the anonymous request subclass reads it later in getHeaders.
            final String value = basicKey + encoding;
            final String headerTenantValue = mContext.getString(R.string.sports_alliance_tenant_id);
            final String headerOrigin = mContext.getString(R.string.sports_alliance_origin);

            //create URL
            Uri.Builder builder = new Uri.Builder();
            // The whole resource string goes in as an already-encoded path on an otherwise empty
            // builder, so urlString comes out as the resource value unchanged.
            builder.encodedPath(mContext.getString(R.string.sports_alliance_authentication_url));
            String urlString = builder.build().toString();
            Log.d(TAG, urlString);

            // Show progress UI
            progressContainer.setVisibility(View.VISIBLE);

            // Volley delivers these listener callbacks on the main thread, so views are touched
            // here directly.
            StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
                public void onResponse(String response) {
                    // Hide progress UI
                    progressContainer.setVisibility(View.GONE);

                    // serialise the JSON response
                    Gson gson = new Gson();

                    // Gson maps the response body onto SportsAllianceResponse; fields missing from
                    // the JSON keep their default values.
                    SportsAllianceResponse sportsAllianceResponse = gson
                            .fromJson(response, SportsAllianceResponse.class);

                    // get the auth method being used...
                    AuthMethod authMethod = LoginManager.getInstance(mContext).
                            getAuthMethod();
                    // The reply is passed on only when the active auth method is
                    // SportsAllianceAuth. With any other method the activity still finishes with
                    // RESULT_OK.
                    if (authMethod instanceof SportsAllianceAuth) {
                        SportsAllianceAuth sportsAllianceAuth = (SportsAllianceAuth) authMethod;
                        sportsAllianceAuth.onSignInSuccess(sportsAllianceResponse);
                        // announces the login and loads the customer session and entitlements
                        sportsAllianceAuth.initialise();
                    }

                    // and fire result back to calling activity
                    Intent result = new Intent();
                    // An empty Intent is returned, so the caller learns only the result code.
                    setResult(RESULT_OK, result);
                    finish();
                }
            }, new Response.ErrorListener() {
                // this method is called when any kind of error with the request
                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null when no HTTP response arrived, such as on a timeout
                    // or no connection. In that case jsonString stays null and the toast falls
                    // back to "Login Failed". A body that is present is decoded as UTF-8.
                    String jsonString = null;
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            jsonString = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // When a body exists, the toast shows its "Description" field. A body that
                    // isn't JSON or lacks that key throws JSONException, and then the toast says
                    // "Login Failed".
                    if (jsonString != null) {
                        Log.d(TAG, "Error: " + jsonString);

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String description = jsonObject.getString("Description");

                            if (description != null) {
                                Toast.makeText(mContext, description, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Login Failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Login Failed", Toast.LENGTH_LONG).show();
                    }

                    // Hide progress UI
                    progressContainer.setVisibility(View.GONE);
                }
            })
            {
                // get the headers to be sent along with the request
                @Override
                public Map<String, String> getHeaders()  {

                    // Built fresh on every getHeaders call from the final values captured above.
                    Map headers = new HashMap<String, String>();
                    headers.put("Accept","application/json");
                    // Volley takes the body type from getBodyContentType below. This header
                    // carries the same form-encoded type without the charset.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", value);
                    headers.put("Tenant", headerTenantValue);
                    headers.put("Origin", headerOrigin);

                    // log headers, masking the credentials
                    Set keys = headers.keySet();
                    Iterator keysIter = keys.iterator();
                    String key;
                    while(keysIter.hasNext()){
                        key = (String)keysIter.next();
                        Log.d(TAG, key + "=" + (key.equals("Authorization") ? "***" : headers.get(key)));
                    }

                    return headers;
                }

                // get the params to be sent along with the post request
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map into the POST body. For example, it might send
                    // username=a%40b.com&password=...&grant_type=password.
                    Map params = new HashMap<String, String>();

                    params.put("username", email);
                    params.put("password", password);
                    // The fixed grant_type "password" sends username and password as an OAuth 2
                    // password grant.
                    params.put("grant_type", "password");

                    // log params, masking the password
                    Set keys = params.keySet();
                    Iterator keysIter = keys.iterator();
                    String key;
                    while(keysIter.hasNext()){
                        key = (String)keysIter.next();
                        // Only the value under the key "password" is masked; the username is
                        // logged as typed.
                        Log.d(TAG, key + "=" + (key.equals("password") ? "***" : params.get(key)));
                    }

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Tells Volley how the getParams body is encoded and sets the Content-Type it
                    // sends with the body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // DefaultRetryPolicy starts each attempt with this 5000 ms timeout. On a retry it adds
            // the current timeout times the backoff multiplier, so a multiplier of 1 would turn
            // 5000 ms into 10000 ms.
            int socketTimeout = 5000;//5 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);

            // Access the RequestQueue through your singleton class.
            VolleyRequest.getInstance(mContext).addToRequestQueue(request);
        }
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onClick(View view) {
        // Any other view id falls through with no action.
        switch(view.getId()) {
            // Passes this activity and LoginManager.REGISTER_REQUEST_CODE so the auth method can
            // start registration from here and tag its result.
            case R.id.login_form_register_button:
                LoginManager.getInstance(mContext).getAuthMethod().
                        showRegistrationUI(mActivity, LoginManager.REGISTER_REQUEST_CODE);
                break;

            case R.id.login_form_login_button:
                sendAuthenticationRequest();
                break;

            case R.id.login_form_forgotten_password_button:
                LoginManager.getInstance(mContext).getAuthMethod().showForgottenPasswordUI(mActivity);
                break;
        }

    }
}
