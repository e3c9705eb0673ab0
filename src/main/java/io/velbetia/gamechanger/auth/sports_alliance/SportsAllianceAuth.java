/*
 * Handles login state for one identity backend, keeping an access token and a refresh token in the
 * shared login preferences. initialise reads the stored token, parses it as a JWT and, if one
 * exists, broadcasts "login-successful" and starts a chain of requests. In that chain
 * getCustomerSession stores the customer session, then getEntitlements runs once for the live
 * video entry and once for the live audio entry, setting the inherited entitlement flags and
 * broadcasting "entitlements-successful" at the end. refreshToken posts the stored refresh token,
 * saves the new tokens and calls initialise again. getKSession asks for a playback session for one
 * entry and reports through the inherited callback, while the login, registration, profile and
 * password methods open activities or Custom Tabs.
 */
package io.velbetia.gamechanger.auth.sports_alliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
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

import io.velbetia.gamechanger.BuildConfig;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.SportsAllianceResponse;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAllianceAuth extends AuthMethod {

    private static final String TAG = "SportsAllianceAuth";

    /**
     * The constructor's context, used for preferences, string resources, the request queue and
     * local broadcasts for the lifetime of this object.
     */
    private Context context;

    /**
     * Preference keys in the file named by the inherited loginPreferences; every token read and
     * write in this class goes through these two.
     */
    private static final String SPORTS_ALLIANCE_ID_TOKEN = "SPORTS_ALLIANCE_ID_TOKEN";
    private static final String SPORTS_ALLIANCE_REFRESH_TOKEN = "SPORTS_ALLIANCE_REFRESH_TOKEN";

    public SportsAllianceAuth(Context c) {
        super(c);
        this.context = c;
    }

    @Override
    public void initialise() {
        super.initialise();

        Log.d(TAG, "initialise");

        JWT jwt = getValidatedToken();

        // A stored token string is enough: the login-successful broadcast is sent and the
        // customer-session request chain starts; with no token neither happens.
        if (jwt != null) {
            Log.d(TAG, "initialise: valid JWT");

            Intent intent = new Intent("login-successful");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // check the customer session
            getCustomerSession(jwt);
        }

    }

    @Override
    public String getUsername() {
        JWT validJwt = getValidatedToken();

        if(validJwt != null) {
            // The full name is the forename and surname claims joined by a space; with no stored
            // token the superclass answers.
            return  validJwt.getClaim("forename").asString() + " " + validJwt.getClaim("surname").asString();
        }

        return super.getUsername();
    }

    @Override
    public String getFirstName() {
        JWT validJwt = getValidatedToken();

        if(validJwt != null) {
            return validJwt.getClaim("forename").asString();
        }

        return super.getFirstName();
    }

    @Override
    public void showLoginUI(Activity activity, int requestCode) {
        super.showLoginUI(activity, requestCode);

        Log.d(TAG, "showLoginUI");

        Intent i = new Intent(this.context, SportsAllianceLoginActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void showRegistrationUI(Activity activity, int requestCode) {
        super.showRegistrationUI(activity, requestCode);

        Intent i;
        // Only one application ID has a case, so for any other build this method launches nothing.
        switch (BuildConfig.APPLICATION_ID) {

            case "com.neulion.efl0049":

                i = new Intent(activity, SportsAllianceRegistrationActivity_SheffUtd.class);
                activity.startActivityForResult(i, requestCode);

                break;

        }
    }

    @Override
    public void showProfileUI(Activity activity) {
        super.showProfileUI(activity);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();

        // setFlags replaces any flags already on the intent rather than adding NEW_TASK to them.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The profile page URL comes from a string resource and opens in a Custom Tab tinted with
        // the primary color.
        customTabsIntent.launchUrl(activity, Uri.parse(activity.getString(R.string.sports_alliance_profile_url)));
    }

    @Override
    public void showForgottenPasswordUI(Activity activity) {
        super.showForgottenPasswordUI(activity);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();

        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Same Custom Tab setup as showProfileUI, pointed at the forgotten-password URL resource.
        customTabsIntent.launchUrl(activity, Uri.parse(activity.getString(R.string.sports_alliance_forgotten_password_url)));

    }



    @Override
    public boolean isUserLoggedIn() {

        // A stored token string is enough to return true; otherwise the superclass answers.
        JWT jwt = getValidatedToken();

        if( jwt != null) {
            return  true;
        }

        return super.isUserLoggedIn();
    }



    @Override
    public void logout() {
        super.logout();

        Log.d(TAG, "logout");

        // clearUserDetails is inherited; the logout broadcast is sent only after it returns.
        clearUserDetails();

        // broadcast to the UI that the logout has been successful
        Intent intent = new Intent("logout-successful");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    /**
     * Also called by refreshToken's success path; the access token from the response is stored
     * under the ID-token key and is what getValidatedToken later parses as a JWT.
     */
    public void onSignInSuccess(SportsAllianceResponse response) {
        Log.d(TAG, "onSignInSuccess");

        storeIdToken(response.getAccessToken());

        storeRefreshToken(response.getRefreshToken());

    }

    public void storeIdToken(String idToken) {
        Log.d(TAG, "storeIdToken");

        SharedPreferences prefs = context.getSharedPreferences(
                loginPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A null token leaves the previously stored value in place; commit still runs and writes
        // synchronously, so a read straight after sees the new token.
        if (idToken != null) {
            editor.putString(SPORTS_ALLIANCE_ID_TOKEN, idToken);
        }
        editor.commit();
    }

    public void storeRefreshToken(String refreshToken) {
        Log.d(TAG, "storeRefreshToken");

        SharedPreferences prefs = context.getSharedPreferences(
                loginPreferences, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Same rule: a response without a refresh token keeps the old one, so later refreshes
        // reuse it.
        if (refreshToken != null) {
            editor.putString(SPORTS_ALLIANCE_REFRESH_TOKEN, refreshToken);
        }

        editor.commit();
    }

    @Override
    public void refreshToken() {
        Log.d(TAG, "refreshToken");

        SharedPreferences prefs = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        final String refreshToken = prefs.getString(SPORTS_ALLIANCE_REFRESH_TOKEN, null);

        // With no stored refresh token the method returns without a request or broadcast.
        if (refreshToken != null) {

            Uri.Builder tokenRefreshUri = new Uri.Builder();
            // With no scheme or authority set on the builder, the built string is the resource
            // value as given, so the resource holds the whole endpoint URL.
            tokenRefreshUri.encodedPath(context.getString(R.string.sports_alliance_authentication_url));

            // Client credentials are joined as key:secret and Base64-encoded into the
            // Authorization header below.
            String auth = context.getString(R.string.sports_alliance_key) + ":" + context.getString(R.string.sports_alliance_secret_key);

            final String basicHeader;
            // java.util.Base64 exists only from API 26; older devices use android.util.Base64 with
            // NO_WRAP, which, like the Java encoder, adds no line breaks that would break the
            // header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                basicHeader = "basic " + Base64.getEncoder().encodeToString(auth.getBytes());
            } else {
                basicHeader = "basic " + android.util.Base64.encodeToString(auth.getBytes(), android.util.Base64.NO_WRAP);
            }

            final String tenantHeader = context.getString(R.string.sports_alliance_tenant_id);
            final String originHeader = context.getString(R.string.sports_alliance_origin);

            String tokenRefreshRequest = tokenRefreshUri.build().toString();
            Log.d(TAG, tokenRefreshRequest);

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    tokenRefreshRequest,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            Log.d(TAG, "refreshToken: response received");

                            Gson gson = new Gson();
                            SportsAllianceResponse sportsAllianceResponse = gson.fromJson(response, SportsAllianceResponse.class);

                            // Stores the new tokens, then initialise reads them back, broadcasts
                            // "login-successful" again and restarts the customer-session and
                            // entitlement requests.
                            onSignInSuccess(sportsAllianceResponse);

                            initialise(); //Re-initiates the class now that a new ID token is stored
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed refresh is only logged; stored tokens stay unchanged and no
                            // broadcast is sent.
                            Log.d(TAG, "Error: " + error.toString());

                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", basicHeader);
                    headers.put("Tenant", tenantHeader);
                    headers.put("Origin", originHeader);

                    return headers;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("refresh_token", refreshToken);
                    params.put("grant_type", "refresh_token");

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // 5000 ms timeout, one retry, backoff multiplier 1: Volley adds the timeout times the
            // multiplier on retry, so the second attempt waits 10000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1F));

            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);
        }

    }

    @Override
    public void getKSession(final String entryId) {
        Log.d(TAG, "getKSession: " + entryId);

        JWT jwt = getValidatedToken();

        // Without a stored token nothing is requested and the callback is never called.
        if (jwt != null) {

            Uri.Builder uri = new Uri.Builder();
            uri.encodedPath(context.getString(R.string.stream_ksession_url));
            uri.appendQueryParameter("entryid", entryId);
            // The raw token string goes in the query as apijwttoken; appendQueryParameter encodes
            // both values.
            uri.appendQueryParameter("apijwttoken", jwt.toString());

            String ksessionRequest = uri.build().toString();

            Log.d(TAG, "getKSession: request sent");

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    ksessionRequest,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "getKSession: response received");

                            Gson gson = new Gson();
                            PaymentResponse referenceObj = gson.fromJson(response, PaymentResponse.class);

                            // Only a status of -1 is treated as success; any other value reports
                            // the error at once.
                            if (referenceObj.status != -1) {
                                if (callback != null) callback.errorKSession("Error getting Ksession");
                            }
                            else {
                                // A missing customer session, customer ID or kSession reports the
                                // same error to the callback.
                                if (referenceObj.currentCustomerSession == null || referenceObj.currentCustomerSession.customerId == null) {
                                    if (callback != null) callback.errorKSession("Error getting Ksession");
                                } else {
                                    if (referenceObj.kSession != null) {
                                        // The entryId is passed back with the kSession so the
                                        // callback can match it to the entry that was requested.
                                        if (callback != null) callback.fetchKSession(referenceObj.kSession, entryId);
                                    } else if (callback != null) callback.errorKSession("Error getting Ksession");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.toString());
                            // Network errors and timeouts report the same message as a failed
                            // status, and every error path checks callback for null first.
                            if (callback != null) callback.errorKSession("Error getting Ksession");
                        }
                    }
            );

            // 3000 ms timeout with one retry; with multiplier 1 the retry waits 6000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1F));

            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);

        }
    }

    @Override
    public JWT getValidatedToken() {
        Log.d(TAG, "getValidatedToken");

        SharedPreferences prefs = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        final String idToken = prefs.getString(SPORTS_ALLIANCE_ID_TOKEN, null);

        Log.d(TAG, "idToken present: " + (idToken != null));

        if (idToken != null) {
            Log.d(TAG, "TOKEN AVAILABLE");
            JWT parsedJWT = new JWT(idToken);
            return parsedJWT;
        }

        return null;
    }

    /**
     * The JWT must be non-null, since its string form is put in the query; initialise only calls
     * this after getValidatedToken returned one.
     */
    public void getCustomerSession(final JWT jwt) {
        Log.d(TAG, "getCustomerSession");

        Uri.Builder uri = new Uri.Builder();
        uri.encodedPath(context.getString(R.string.stream_entitlement_url));
        uri.appendQueryParameter("apijwttoken", jwt.toString());

        String customerRequest = uri.build().toString();

        Log.d(TAG, "getCustomerSession: request sent");

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                customerRequest,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            // The session sits under the "CurrentCustomerSession" key; if the body
                            // is not JSON or lacks that key, the JSONException is printed and the
                            // entitlement checks never run.
                            obj = obj.getJSONObject("CurrentCustomerSession");

                            Gson gson = new Gson();
                            // Stored in the inherited currentCustomerSession field before the
                            // entitlement chain starts.
                            currentCustomerSession =  gson.fromJson(obj.toString(), CurrentCustomerSession.class);

                            getEntitlements(jwt, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error ends the chain here: no entitlements are checked and no
                        // broadcast is sent.
                        Log.e(TAG, error.toString());
                    }
                }
        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1F));

        VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Checks one live entry per call against the same endpoint as getKSession; isVideo picks the
     * video entry ID, false picks the audio one.
     */
    public void getEntitlements(final JWT jwt, final boolean isVideo) {
        if (jwt != null) {

            Uri.Builder uri = new Uri.Builder();
            uri.encodedPath(context.getString(R.string.stream_ksession_url));
            if (isVideo) {
                uri.appendQueryParameter("entryid", context.getString(R.string.samg_live_video_entry_id));
            }
            else {
                uri.appendQueryParameter("entryid", context.getString(R.string.samg_live_audio_entry_id));
            }
            uri.appendQueryParameter("apijwttoken", jwt.toString());

            String entitlementRequest = uri.build().toString();

            Log.d(TAG, "getEntitlements: request sent");

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    entitlementRequest,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            Gson gson = new Gson();
                            PaymentResponse referenceObj = gson.fromJson(response, PaymentResponse.class);

                            // An entry counts as entitled only when status is -1 and a kSession
                            // came back; this code only ever sets the flags to true, never back to
                            // false.
                            if (referenceObj.status == -1 && referenceObj.kSession != null) {

                                if (isVideo) {
                                    userHasVideoEntitlements = true;
                                } else {
                                    userHasAudioEntitlements = true;
                                }

                                Log.d(TAG, "userHasVideoEntitlements: " + userHasVideoEntitlements);
                                Log.d(TAG, "userHasAudioEntitlements: " + userHasAudioEntitlements);
                            }

                            // The video call always triggers the audio call whatever its result,
                            // and only the audio call broadcasts, so one "entitlements-successful"
                            // follows each completed pair. Example: video fails the status check
                            // and audio passes, so userHasVideoEntitlements keeps its earlier
                            // value, userHasAudioEntitlements becomes true, then the broadcast is
                            // sent.
                            if (isVideo) {
                                getEntitlements(jwt, false);
                            } else {
                                Intent intent = new Intent("entitlements-successful");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error at either step stops the chain, so
                            // "entitlements-successful" is not broadcast.
                            Log.e(TAG, error.toString());
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1F));

            VolleyRequest.getInstance(context).addToRequestQueue(stringRequest);

        }
    }

}
