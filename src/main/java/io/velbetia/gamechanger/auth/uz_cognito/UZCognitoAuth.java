/*
 * Implements the AuthMethod contract with Cognito tokens. The id and refresh tokens are kept in
 * the loginPreferences shared preferences, user details are read from id token claims, the sign-in
 * screens are opened, and session and entitlement data are fetched with Volley. After sign-in,
 * CognitoSSOActivity calls onSignInSuccess, which stores the tokens and runs initialise.
 * initialise broadcasts "login-successful" and calls getCustomerSession when getValidatedToken
 * accepts the stored id token; otherwise it falls back to refreshToken, whose success path does
 * the same. getCustomerSession stores currentCustomerSession and then calls getEntitlements for
 * video, which calls it for audio, which broadcasts "entitlements-successful". These steps share
 * inherited fields with the base class: the preferences name, the entitlement flags, the session
 * and the KSession callback.
 */
package io.velbetia.gamechanger.auth.uz_cognito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;
import com.streamamg.paymentsdk.models.CurrentCustomerSession;
import com.streamamg.paymentsdk.models.PaymentResponse;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.CognitoTokens;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UZCognitoAuth extends AuthMethod {

    private static final String TAG = "UZCognitoAuth";

    /**
     * Preference keys for the raw id token and refresh token. Both live in the base class's
     * loginPreferences file.
     */
    private static final String UZ_COGNITO_ID_TOKEN = "COGNITO_ID_TOKEN";
    private static final String UZ_COGNITO_REFRESH_TOKEN = "COGNITO_REFRESH_TOKEN";

    public UZCognitoAuth(Context context) {
        super(context);
    }

    @Override
    public void initialise() {
        super.initialise();
        Log.d(TAG, "initialise");
        // Check for a valid token on startup. If it exists fetch the
        // users entitlements.
        JWT validatedToken = getValidatedToken();
        if (validatedToken != null) {
            // JWT Token is ok - update customer session and entitlements
            // Send broadcast to main library letting them know user logged in
            Intent loginSuccessful = new Intent("login-successful");
            LocalBroadcastManager.getInstance(context).sendBroadcast(loginSuccessful);
            getCustomerSession(validatedToken);
        } else {
            refreshToken();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        Log.d(TAG, "isUserLoggedIn");
        // A valid stored token is enough to count as logged in; without one, the base class
        // decides.
        if (getValidatedToken() != null)
            return true;
        return super.isUserLoggedIn();
    }

    @Override
    public String getUsername() {
        JWT validatedToken = getValidatedToken();
        if (validatedToken != null) {
            // The result is the given_name and family_name claims joined by a single space.
            String firstName = validatedToken.getClaim("given_name").asString();
            String lastName = validatedToken.getClaim("family_name").asString();
            return firstName + " " + lastName;
        }
        return super.getUsername();
    }

    @Override
    public String getFirstName() {
        JWT validatedToken = getValidatedToken();
        if (validatedToken != null) {
            return validatedToken.getClaim("given_name").asString();
        }
        return super.getFirstName();
    }

    @Override
    public void showLoginUI(Activity activity, int operation) {
        Log.d(TAG, "showLoginUI");
        super.showLoginUI(activity, operation);
        Intent intent = new Intent(activity, CognitoSSOActivity.class);
        intent.putExtra("SSO_URL", activity.getString(R.string.cognito_sso_login_url));
        intent.putExtra("SCREEN_TITLE", "Login");
        // Only login is started for a result, with operation as the request code. The RESULT_OK
        // that passTokens sets therefore reaches the caller's onActivityResult. Registration and
        // forgotten password use plain startActivity with NEW_TASK, so no result comes back from
        // them.
        activity.startActivityForResult(intent, operation);
    }

    @Override
    public void showRegistrationUI(Activity activity, int operation) {
        super.showRegistrationUI(activity, operation);
        Intent intent = new Intent(activity, CognitoSSOActivity.class);
        intent.putExtra("SSO_URL", activity.getString(R.string.cognito_sso_registration_url));
        intent.putExtra("SCREEN_TITLE", "Register");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void showProfileUI(Activity activity) {
        super.showProfileUI(activity);
        // The profile page opens in a Custom Tab rather than CognitoSSOActivity. It therefore gets
        // neither the origin check nor the JavaScript token bridge.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(activity, Uri.parse(activity.getString(R.string.cognito_sso_profile_url)));
    }

    @Override
    public void showForgottenPasswordUI(Activity activity) {
        super.showForgottenPasswordUI(activity);
        Intent intent = new Intent(activity, CognitoSSOActivity.class);
        intent.putExtra("SSO_URL", activity.getString(R.string.cognito_sso_forgotten_password_url));
        intent.putExtra("SCREEN_TITLE", "Forgotten Password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void logout() {
        super.logout();
        // clearUserDetails runs before the broadcast, so receivers of "logout-successful" already
        // see the cleared state.
        clearUserDetails();
        // Send broadcast to main library letting them know user logged out
        Intent logoutSuccessful = new Intent("logout-successful");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logoutSuccessful);
    }

    /**
     * [UZ METHOD]
     * onSignInSuccess()
     * Handle the Success of a Sign In
     * This is called on successful login from the UI
     *
     * @param tokens
     */

    public void onSignInSuccess(CognitoTokens tokens) {
        // Both tokens are stored before initialise because initialise reads them back from
        // preferences. A null token is skipped by the store methods, so the earlier stored value
        // stays.
        storeIdToken(tokens.getIdToken());
        storeRefreshToken(tokens.getRefreshToken());
        initialise();
    }

    /**
     * [UZ METHOD]
     * refreshToken()
     * Refresh the token with the refresh grant flow - REFRESH_TOKEN
     * Makes a POST request using the users refresh token to fetch a new IdToken
     */

    @Override
    public void refreshToken() {
        Log.d(TAG, "refreshToken");
        SharedPreferences loginItems = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        String refreshToken = loginItems.getString(UZ_COGNITO_REFRESH_TOKEN, null);
        // Without a stored refresh token no request is made. Network errors are only logged, so
        // callers get neither a broadcast nor an error.
        if (refreshToken != null) {
            // Make a request to the passed in url endpoint so we can refresh the users token
            // Store the new IdToken in the shared preferences
            Uri.Builder builder = new Uri.Builder();
            // The whole endpoint URL comes from the resource. A builder with only a path set gives
            // that string back unchanged.
            builder.encodedPath(context.getString(R.string.refresh_url));
            String constructedUrl;
            constructedUrl = builder.build().toString();
            Log.d(TAG, constructedUrl);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, constructedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "refreshToken -RESPONSE");
                            Gson gson = new Gson();
                            CognitoTokens tokens = gson.fromJson((response), CognitoTokens.class);
                            // Only the id token is replaced from the refresh response; the stored
                            // refresh token is kept. If the response has no id token, the old one
                            // stays and is checked again on the next line.
                            storeIdToken(tokens.getIdToken());
                            // JWT Token exists and is valid - use token for customer session / entitlement calls
                            JWT validatedToken = getValidatedToken();
                            if (validatedToken != null) {
                                // JWT Token is ok - update customer session and entitlements
                                // Send broadcast to main library letting them know user logged in
                                Intent loginSuccessful = new Intent("login-successful");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(loginSuccessful);
                                getCustomerSession(validatedToken);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    Log.d(TAG, "refreshToken - ERROR");
                    Log.d(TAG, error.toString());
                }
            }
            ) {
                /**
                 * Form parameters for the refresh grant
                 */

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes these parameters into the POST body, which matches the
                    // content type returned by getBodyContentType.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("grant_type", "refresh_token");
                    params.put("client_id", context.getString(R.string.cognito_app_client_id));
                    // refreshToken is the effectively final local read above, captured by this
                    // anonymous request.
                    params.put("refresh_token", refreshToken);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        }
    }

    /**
     * [UZ METHOD]
     * getKSession()
     * Fetch a KSession string for a given stream video id
     *
     * @param entryId
     */

    @Override
    public void getKSession(final String entryId) {
        Log.d(TAG, "getKSession: " + entryId);
        JWT token = getValidatedToken();
        if (token != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(context.getString(R.string.stream_ksession_url));
            builder.appendQueryParameter("entryid", entryId);
            // toString on the JWT gives the raw encoded token, which is sent as the apijwttoken
            // query parameter.
            builder.appendQueryParameter("apijwttoken", token.toString());
            String constructedUrl;
            constructedUrl = builder.build().toString();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, constructedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            Gson gson = new Gson();
                            PaymentResponse result = gson.fromJson(response, PaymentResponse.class);
                            // Only status -1 with a non-null kSession counts as success; any other
                            // status is reported as an error. With no callback registered, both
                            // outcomes are dropped.
                            if (result.status == -1 && result.kSession != null) {
                                // Success
                                // Send back success if callback registered
                                if (callback != null) {
                                    Log.d(TAG, "Sending Callback");
                                    callback.fetchKSession(result.kSession, entryId);
                                }
                            } else {
                                // Send back error if callback registered
                                if (callback != null) {
                                    callback.errorKSession("Error getting Ksession");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                    if (callback != null) {
                        callback.errorKSession("Error getting Ksession");
                    }
                }
            }
            );
            // The request times out after 3000 ms and is retried once. With a backoff multiplier
            // of 1 the retry also waits 3000 ms, so a dead endpoint fails after about 6000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        } else if (callback != null) {
            // No valid token: send back error if callback registered
            callback.errorKSession("Error getting Ksession");
        }
    }

    /**
     * commit writes synchronously, so getValidatedToken called right after sees the new value. A
     * null token leaves the stored one in place.
     */
    public void storeIdToken(String token) {
        Log.d(TAG, "storeIdToken");
        SharedPreferences loginItems = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginItems.edit();
        if (token != null)
            editor.putString(UZ_COGNITO_ID_TOKEN, token);
        editor.commit();
    }

    /**
     * Same pattern as storeIdToken: a null refresh token keeps the previous one, and commit is
     * synchronous.
     */
    public void storeRefreshToken(String refreshToken) {
        Log.d(TAG, "storeRefreshToken");
        SharedPreferences loginItems = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginItems.edit();
        if (refreshToken != null)
            editor.putString(UZ_COGNITO_REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    @Override
    public JWT getValidatedToken() {
        // Returns null when no token is stored, when it has expired, or when its aud claim differs
        // from the configured app client id. Every caller treats null as "not signed in".
        Log.d(TAG, "getValidatedToken");
        SharedPreferences loginItems = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        String idToken = loginItems.getString(UZ_COGNITO_ID_TOKEN, null);
        if (idToken != null) {
            Log.d(TAG, "TOKEN AVAILABLE");
            JWT jwt = new JWT(idToken);
            Date expiresAt = jwt.getClaim("exp").asDate();
            String aud = jwt.getClaim("aud").asString();
            // Date.after is strict. If exp is 10:00:00, a check at exactly 10:00:00 still passes
            // and one at 10:00:01 returns null.
            if (new Date().after(expiresAt)) {
                // Expired Token
                Log.d(TAG, "EXPIRED TOKEN");
                return null;
            } else {
                // Valid Token - check were authorising with same tenant's token
                Log.d(TAG, "NOT EXPIRED");
                // Requiring aud to match this app's client id stops a token issued for another
                // client from being accepted.
                if (aud.equals(context.getString(R.string.cognito_app_client_id))) {
                    Log.d(TAG, "AUD MATCH");
                    return jwt;
                }
            }
        }
        return null;
    }

    /**
     * Expects a JSON response with a "CurrentCustomerSession" object. If that key is missing or
     * the body is not JSON, the exception is printed, entitlements are not fetched and no
     * broadcast is sent.
     */
    public void getCustomerSession(final JWT token) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(context.getString(R.string.stream_entitlement_url));
        builder.appendQueryParameter("apijwttoken", token.toString());
        String constructedUrl;
        constructedUrl = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, constructedUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            jObj = jObj.getJSONObject("CurrentCustomerSession");
                            Gson gson = new Gson();
                            // currentCustomerSession is set before the entitlement chain starts,
                            // so it is ready when "entitlements-successful" arrives.
                            currentCustomerSession = gson.fromJson(jObj.toString(), CurrentCustomerSession.class);
                            // 0 = video entitlement
                            getEntitlements(token, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        }
        );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
        VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Checks the live entitlements; type 0 is video, any other value is audio.
     * Video is checked first and then chains to audio.
     */
    public void getEntitlements(final JWT token, final int type) {
        Log.d(TAG, "getEntitlements");
        if (token != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(context.getString(R.string.stream_ksession_url));
            if (type == 0) {
                builder.appendQueryParameter("entryid", context.getString(R.string.samg_live_video_entry_id));
            } else {
                builder.appendQueryParameter("entryid", context.getString(R.string.samg_live_audio_entry_id));

            }
            builder.appendQueryParameter("apijwttoken", token.toString());
            String constructedUrl;
            constructedUrl = builder.build().toString();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, constructedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            PaymentResponse result = gson.fromJson(response, PaymentResponse.class);
                            // The flags are only ever set to true here and never reset in this
                            // class. A failed check leaves the value from an earlier run.
                            if (result.status == -1 && result.kSession != null) {
                                // Success
                                if (type == 0) {
                                    userHasVideoEntitlements = true;
                                } else {
                                    userHasAudioEntitlements = true;
                                }
                            }
                            // The video step (type 0) always chains to the audio step (type 1),
                            // even when video failed. Only the audio step sends the final
                            // broadcast. An error response at either step ends the chain, so no
                            // broadcast is sent.
                            if (type == 0) {
                                getEntitlements(token, 1);
                            } else {
                                // Finally broadcast back that the customer session and entitlements
                                // are updated
                                Intent entitlementsCallback = new Intent("entitlements-successful");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(entitlementsCallback);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                }
            }
            );
            // Uses the same 3000 ms, one-retry policy as the other lookups.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        }
    }
}
