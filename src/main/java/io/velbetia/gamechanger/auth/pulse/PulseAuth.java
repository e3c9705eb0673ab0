/*
 * Signs users in through an OpenID Connect provider using AppAuth and Custom Tabs, and answers
 * identity and membership questions from the claims in the stored ID token. initialise restores
 * the AuthState saved in the shared login preferences and announces an existing login by local
 * broadcast. For a user whose token status is not a paid level, it also asks a secondary service
 * whether to grant access anyway. getCustomerSession, getEntitlements and getKSession call the
 * streaming backend with the raw token as a query parameter. They report back through fields, the
 * AuthListener callback or local broadcasts, and logout drops the state, wipes the preferences and
 * removes member notification subscriptions.
 */
package io.velbetia.gamechanger.auth.pulse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.ResponseTypeValues;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PulseAuth extends AuthMethod {

    private final static String TAG = PulseAuth.class.getSimpleName();
    private final static String AUTH_STATE = "AUTH_STATE";
    private final static String USED_INTENT = "USED_INTENT";

    /**
     * Token userStatus values that count as paid in isPaidMember; this field hides the empty array
     * in AuthMethod, so only PulseAuth's own methods see these levels.
     */
    public String[] MEMBERSHIP_LEVELS = {"Official Member", "Season Ticket Holder", "Corporate Member"};

    private Context context;
    private AuthorizationService mAuthService;
    private AuthState mAuthState;
    /**
     * Set only by initialise, from the secondary validation reply; when true, getMembershipLevel
     * reports "Official Member" and isPaidMember falls back to it for unlisted statuses.
     */
    private boolean MEMBERSHIP_VALIDATION_OVERRIDE;

    public PulseAuth(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initialise() {
        super.initialise();
        Log.d(TAG, "initialise");

        // State is only read from preferences here; this in-memory copy then serves every token
        // lookup that follows.
        mAuthState = restoreAuthState();

        if (mAuthState != null && mAuthState.isAuthorized()) {
            // Being authorized is not enough for the login broadcast; the state must also hold an
            // ID token to parse.
            JWT token = getValidatedToken();

            if (token != null) {
                Log.d(TAG, "valid token available");
                Intent broadcastIntent = new Intent("login-successful");
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                if (!isPaidMember()) {
                    String userEmail = token.getClaim("email").asString();
                    if (userEmail != null) {
                        Log.d(TAG, "ASYNC CHECK VALIDATION TABLE");
                        try {
                            // get() blocks the calling thread until the background request ends,
                            // so initialise does not return before the override is decided.
                            String result = new checkValidationTable().execute(userEmail).get();

                            Log.d(TAG, result);

                            // On a connection failure the task returns its non-JSON fallback text,
                            // which throws JSONException here; the catch then leaves the override
                            // at its previous value.
                            JSONObject jsonObject = new JSONObject(result);
                            boolean grantedAccess = jsonObject.getBoolean("success");

                            Log.d(TAG, "Granted Access = " + grantedAccess);

                            MEMBERSHIP_VALIDATION_OVERRIDE = grantedAccess;

                        } catch (ExecutionException | InterruptedException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getUsername() {
        // Reads the "name" claim; with no token the base returns null.
        JWT token = getValidatedToken();
        if (token != null) {
            return token.getClaim("name").asString();
        }
        return super.getUsername();
    }

    @Override
    public String getMembershipLevel() {
        // The override is checked before the token, so it wins even over a token status such as
        // "Corporate Member".
        if (MEMBERSHIP_VALIDATION_OVERRIDE) {
            return "Official Member";
        }

        JWT token = getValidatedToken();
        if (token != null) {
            return token.getClaim("userStatus").asString();
        }
        return super.getMembershipLevel();
    }

    @Override
    public boolean isPaidMember() {
        JWT token = getValidatedToken();
        if (token != null) {
            String userStatus = token.getClaim("userStatus").asString();
            // The match is exact and case-sensitive: "Season Ticket Holder" is paid, while "season
            // ticket holder" or a missing claim falls back to the override.
            if (userStatus != null && Arrays.asList(MEMBERSHIP_LEVELS).contains(userStatus)) {
                return true;
            } else {
                return MEMBERSHIP_VALIDATION_OVERRIDE;
            }
        }
        // Reached only when there is no token, giving false.
        return super.isPaidMember();
    }

    /**
     * Returns null for a missing or empty entry and for JSON that AuthState cannot parse, so a
     * corrupt store reads as logged out.
     */
    private AuthState restoreAuthState() {
        SharedPreferences prefs = context.getSharedPreferences(
                loginPreferences,
                Context.MODE_PRIVATE);

        String stateJson = prefs.getString(AUTH_STATE, null);

        if (!TextUtils.isEmpty(stateJson)) {
            try {
                return AuthState.jsonDeserialize(stateJson);
            } catch (JSONException jsonException) {
                return null;
            }
        }

        return null;
    }

    @Override
    public void showLoginUI(final Activity activity, int startForResultCode) {
        Log.d(TAG, "showLoginUI");
        super.showLoginUI(activity, startForResultCode);

        startAuthenticationFlow(activity);
    }

    @Override
    public void showRegistrationUI(Activity activity, int startForResultCode) {
        super.showRegistrationUI(activity, startForResultCode);
        Log.d(TAG, "showRegistrationUI");

        startRegistrationFlow(activity);
    }

    @Override
    public void showProfileUI(Activity activity) {
        super.showProfileUI(activity);
    }

    @Override
    public void showForgottenPasswordUI(Activity activity) {
        super.showForgottenPasswordUI(activity);
    }

    @Override
    public void logout() {
        super.logout();
        Log.d(TAG, "logout");

        // Dropping the state first makes getValidatedToken and isUserLoggedIn report logged out at
        // once, before the preferences are wiped.
        mAuthState = null;
        clearUserDetails();
        unsubscribeUserFromMemberNotifications();

        // Listeners get this only after the state, preferences and subscriptions have been
        // cleared.
        Intent broadcastIntent = new Intent("logout-successful");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Each of the three member topics is both unsubscribed and stored as off, so the stored
     * preference matches the subscription state.
     */
    private void unsubscribeUserFromMemberNotifications() {
        CustomNotificationsManager notificationManager = CustomNotificationsManager.getInstance(context);
        notificationManager.unsubscribeFromTopic("official_member_info");
        notificationManager.storeTopicPreference("official_member_info", false);

        notificationManager.unsubscribeFromTopic("season_ticket_holder_info");
        notificationManager.storeTopicPreference("season_ticket_holder_info", false);

        notificationManager.unsubscribeFromTopic("corporate_member_info");
        notificationManager.storeTopicPreference("corporate_member_info", false);
    }

    @Override
    public void refreshToken() {
        super.refreshToken();
    }

    @Override
    public JWT getValidatedToken() {
        Log.d(TAG, "getValidatedToken");

        // Parses the stored ID token into a new JWT on each call; no state or no ID token gives
        // null, which the callers here turn into base defaults or skipped requests.
        if (mAuthState != null) {
            String idToken = mAuthState.getIdToken();
            if (idToken != null) {
                JWT jwtToken = new JWT(idToken);
                return jwtToken;
            }
        }
        return null;
    }

    @Override
    public boolean isUserLoggedIn() {
        // Logged in means AuthState reports authorized; otherwise the base returns false.
        if (mAuthState != null && mAuthState.isAuthorized()) {
            return true;
        } else {
            return super.isUserLoggedIn();
        }
    }

    @Override
    public CurrentCustomerSession getCurrentCustomerSession() {
        return super.getCurrentCustomerSession();
    }

    @Override
    public void getKSession(final String entryId) {
        Log.d(TAG, "getKSession: " + entryId);
        // With no token nothing is sent and the callback is never called.
        JWT token = getValidatedToken();

        if (token != null) {
            Uri.Builder builder = new Uri.Builder();
            // The path comes from a string resource; Uri.Builder encodes the query values, and
            // token.toString() gives the raw encoded token.
            builder.encodedPath(context.getString(R.string.stream_ksession_url));
            builder.appendQueryParameter("entryid", entryId);
            builder.appendQueryParameter("apijwttoken", token.toString());

            String url = builder.build().toString();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            PaymentResponse paymentResponse;
                            Gson gson = new Gson();
                            paymentResponse = gson.fromJson(response, PaymentResponse.class);

                            // A status of -1 marks success; any other status is reported as an
                            // error, even if a kSession came back.
                            if (paymentResponse.status != -1) {
                                if (callback != null) {
                                    callback.errorKSession("Error getting Ksession");
                                }
                            } else if (paymentResponse.currentCustomerSession != null &&
                                    paymentResponse.currentCustomerSession.customerId != null &&
                                    paymentResponse.kSession != null) {

                                // Success also needs a session with a customer id and a kSession;
                                // only then does the listener receive the kSession together with
                                // the entry id it asked for.
                                if (callback != null) {
                                    callback.fetchKSession(paymentResponse.kSession, entryId);
                                }
                            } else if (callback != null) {
                                // A -1 status with any of those pieces missing is also reported as
                                // an error.
                                callback.errorKSession("Error getting Ksession");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.toString());
                            // Network failures and timeouts end here after the retries; the caller
                            // sees only the generic message.
                            if (callback != null) {
                                callback.errorKSession("Error getting Ksession");
                            }
                        }
                    }
            );

            // Each try waits up to 3000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            3000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));

            // The request goes onto the shared queue and its listeners run later, so this method
            // returns before any callback fires.
            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        }
    }

    /**
     * First step of a chain: it stores the customer session, then checks video and finally audio
     * entitlements.
     */
    public void getCustomerSession(final JWT token) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(context.getString(R.string.stream_entitlement_url));
        builder.appendQueryParameter("apijwttoken", token.toString());

        String url = builder.build().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        try {
                            JSONObject respObj = new JSONObject(response);
                            // Throws JSONException if the reply has no "CurrentCustomerSession"
                            // object; the catch then skips the entitlement checks and leaves the
                            // previous session in place.
                            JSONObject customerSessionObject = respObj.getJSONObject("CurrentCustomerSession");

                            Gson gson = new Gson();
                            currentCustomerSession = gson.fromJson(customerSessionObject.toString(), CurrentCustomerSession.class);

                            // Starts with video; the video reply triggers the audio check.
                            getEntitlements(token, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged: no entitlement checks run and no broadcast is sent.
                        Log.e(TAG, error.toString());
                    }
                }
        );

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        3000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));

        VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Requests a kSession for a fixed live entry id taken from resources; receiving one marks the
     * matching entitlement.
     */
    public void getEntitlements(final JWT token, final boolean isVideo) {
        if (token != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(context.getString(R.string.stream_ksession_url));

            if(isVideo) {
                builder.appendQueryParameter("entryid", context.getString(R.string.samg_live_video_entry_id));
            } else {
                builder.appendQueryParameter("entryid", context.getString(R.string.samg_live_audio_entry_id));
            }

            builder.appendQueryParameter("apijwttoken", token.toString());

            String url = builder.build().toString();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            PaymentResponse entitlementResponse;
                            Gson gson = new Gson();
                            entitlementResponse = gson.fromJson(response, PaymentResponse.class);

                            // The flags are only ever set to true here; a failed check leaves them
                            // as they were, and clearUserDetails is what resets them.
                            if(entitlementResponse.status == -1) {
                                if(entitlementResponse.kSession != null) {
                                    if(isVideo) {
                                        userHasVideoEntitlements = true;
                                    } else {
                                        userHasAudioEntitlements = true;
                                    }

                                    Log.d(TAG, "userHasVideoEntitlements: " + userHasVideoEntitlements);
                                    Log.d(TAG, "userHasAudioEntitlements: " + userHasAudioEntitlements);
                                }
                            }

                            // The audio check follows the video reply whatever its result, so a
                            // user denied video still gets the audio check; the audio reply ends
                            // the chain with the broadcast.
                            if(isVideo) {
                                getEntitlements(token, false);
                            } else {
                                Intent broadcastIntent = new Intent("entitlements-successful");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failure in either request stops the chain: after a video error the
                            // audio check never runs, and no "entitlements-successful" broadcast
                            // is sent.
                            Log.e(TAG, error.toString());
                        }
                    }
            );

            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            3000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));

            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Runs the secondary access check for one email off the main thread; initialise waits on the
     * result with get().
     */
    private class checkValidationTable extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... userEmail) {
            // Fallback body, returned when the request throws IOException.
            String response = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
            try {
                Uri.Builder builder = new Uri.Builder();
                builder.encodedPath(context.getString(R.string.secondary_entitlement_check_url));
                // The email is appended as an already-encoded path segment, so it goes into the
                // URL exactly as given.
                builder.appendEncodedPath(userEmail[0]);

                String url = builder.build().toString();
                HttpGet httpGet = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole body as text, whatever the HTTP status.
                response = EntityUtils.toString(httpEntity);
            } catch (IOException ignored) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Entry point for login: it fetches the provider's discovery configuration and builds the
     * authorization request only on success. A failure is only logged, so no login UI appears.
     */
    private void startAuthenticationFlow(Activity activity) {
        Log.d(TAG, "startAuthenticationFlow");
        final PulseIdentityProvider idp = PulseIdentityProvider.PULSE;

        idp.retrieveConfig(activity, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(
                    AuthorizationServiceConfiguration serviceConfiguration,
                    AuthorizationException ex) {
                if (ex != null) {
                    Log.w(TAG, "Failed to retrieve configuration for " + idp.name, ex);
                } else {
                    Log.d(TAG, "configuration retrieved for " + idp.name
                            + ", proceeding");
                    makeAuthRequest(activity, serviceConfiguration, idp);
                }
            }
        });
    }

    /**
     * Registration bypasses AppAuth: it opens a fixed registration page in a Custom Tab, so no
     * response comes back through this class.
     */
    private void startRegistrationFlow(Activity activity) {
        Log.d(TAG, "startRegistrationFlow");
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(
                activity.getResources().getColor(R.color.colorPrimary));

        CustomTabsIntent customTabsIntent = intentBuilder.build();
        // Lets the tab start in its own task.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        customTabsIntent.launchUrl(activity, Uri.parse("https://sso.club.example/auth/realms/Club/protocol/openid-connect/registrations?client_id=YOUR_CLIENT_ID&redirect_uri=clubapp%3A%2F%2Fauth&response_mode=fragment&response_type=code&scope=openid"));
    }

    /**
     * Performs dynamic client registration against the discovered configuration, using
     * client_secret_basic; the resulting AuthState stays inside the callback and is not stored in
     * mAuthState.
     */
    private void makeRegistrationRequest(Activity activity, AuthorizationServiceConfiguration config,
                               final PulseIdentityProvider idp) {
        Log.d(TAG, "makeRegistrationRequest");
        mAuthService = new AuthorizationService(activity, new AppAuthConfiguration.Builder().build());

        RegistrationRequest request = new RegistrationRequest.Builder(
                config, Collections.singletonList(idp.getRedirectUri()))
                .setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME)
                .build();

        mAuthService.performRegistrationRequest(
                request, new AuthorizationService.RegistrationResponseCallback() {
            @Override
            public void onRegistrationRequestCompleted(RegistrationResponse response,
                                                       AuthorizationException ex) {
                if (response != null) {
                    AuthState state = new AuthState(response);
                    Log.d(TAG, "makeRegistrationRequest -AuthState");
                } else {
                    Log.d(TAG, ex.toString());
                }
            }
        });
    }

    private void makeAuthRequest(Activity activity, AuthorizationServiceConfiguration serviceConfig,
                                 final PulseIdentityProvider idp) {
        Log.d(TAG, "makeAuthRequest");
        if (mAuthService != null) {
            // Disposing the previous service before replacing it releases its Custom Tabs
            // connection.
            mAuthService.dispose();
        }
        mAuthService = new AuthorizationService(activity, new AppAuthConfiguration.Builder().build());

        Map<String, String> additionalParameters = new HashMap<>();
        // Extra parameter sent to the provider along with the standard authorization fields.
        additionalParameters.put("webview", "true");

        // Authorization code flow; prompt "login" asks the provider to show its login screen even
        // when it already holds a session.
        AuthorizationRequest authRequest = new AuthorizationRequest.Builder(
                serviceConfig,
                idp.getClientId(),
                ResponseTypeValues.CODE,
                idp.getRedirectUri())
                .setScope(idp.getScope())
                .setPrompt("login")
                .setAdditionalParameters(additionalParameters)
                .build();


        CustomTabsIntent.Builder intentBuilder =
                mAuthService.createCustomTabsIntentBuilder()
                        .setToolbarColor(getCustomTabColor(activity));

        String clientSecret = idp.getClientSecret();

        // AppAuth fires this PendingIntent once the redirect returns, handing
        // PulseAuthResponseActivity the request, the discovery document and the client secret.
        PendingIntent postAuthorizationIntent = PulseAuthResponseActivity.createPostAuthorizationIntent(
                activity,
                authRequest,
                serviceConfig.discoveryDoc,
                clientSecret);

        // Opens the tab and returns at once; the result arrives only through the PendingIntent.
        mAuthService.performAuthorizationRequest(
                authRequest,
                postAuthorizationIntent,
                intentBuilder.build());
    }

    /**
     * From API 23 (M), Activity.getColor resolves the color against the theme; older versions only
     * have the theme-less Resources.getColor.
     */
    private int getCustomTabColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.getColor(R.color.colorPrimary);
        } else {
            return activity.getResources().getColor(R.color.colorPrimary);
        }
    }

}
