/*
 * Receives the redirect that ends a browser authorization flow, trades the returned code for
 * tokens and saves the result. onCreate builds an AuthorizationService and reads the response from
 * the launching intent. A response leads to exchangeAuthorizationCode, which adds any client
 * secret carried as an extra and starts an asynchronous token request. That request's callback
 * updates the shared AuthState, writes it as JSON to the login preferences and starts MainActivity
 * with the PULSE_AUTH_RESPONSE action. A failure at either step just finishes the activity, and
 * createPostAuthorizationIntent builds the PendingIntent that brings the flow back here.
 */
package io.velbetia.gamechanger.auth.pulse;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.velbetia.gamechanger.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class PulseAuthResponseActivity extends AppCompatActivity {

    private static final String TAG = "PulseAuthResponse";

    /**
     * Action set on the MainActivity intent after tokens are saved, so MainActivity can tell a
     * finished login apart from other launches.
     */
    public static final String PULSE_AUTH_RESPONSE = "io.velbetia.gamechanger.pulse.HANDLE_AUTHORIZATION_RESPONSE";

    private AuthorizationService mAuthService;
    /**
     * Built from the authorization response and exception, then updated with the token response;
     * one instance spans the whole exchange.
     */
    private AuthState mAuthState;

    private String loginPreferences;
    private static final String AUTH_STATE = "AUTH_STATE";

    private static final String EXTRA_AUTH_SERVICE_DISCOVERY = "authServiceDiscovery";
    private static final String EXTRA_CLIENT_SECRET = "clientSecret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        mAuthService = new AuthorizationService(this, PulseIdentityProvider.PULSE.getAppAuthConfiguration(this));

        handleAuthorizationResponse(getIntent());

        // Assigned after the token request has been started, but persistAuthState only reads it
        // from the asynchronous token callback, after onCreate has finished.
        loginPreferences = getPackageName()+".login_preferences";
    }


    private void handleAuthorizationResponse(@NonNull Intent intent) {
        Log.d(TAG, "handleAuthorizationResponse");

        // AppAuth puts either a response or an exception on the redirect intent; if no response is
        // present, authResponse is null and the activity finishes.
        AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(getIntent());
        AuthorizationException authEx = AuthorizationException.fromIntent(getIntent());

        mAuthState = new AuthState(authResponse, authEx);

        if(authResponse != null) {
            Log.i(TAG, "Handled Authorization Response");

            exchangeAuthorizationCode(authResponse);
        }
        else {
            Log.i(TAG, "Authorization failed: " + authEx);
            // Nothing to exchange: back to the screen the login started from.
            finish();
        }

    }

    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        Log.d(TAG, "exchangeAuthorizationCode");

        Map<String, String> additionalParameters = new HashMap<>();
        // Without the EXTRA_CLIENT_SECRET extra the map stays empty and the request carries only
        // the standard code-exchange parameters.
        if(getClientSecretFromIntent(getIntent()) != null)
            additionalParameters.put("client_secret", getClientSecretFromIntent(getIntent()));

        performTokenRequest(authorizationResponse.createTokenExchangeRequest(additionalParameters));
    }

    private void performTokenRequest(TokenRequest request) {
        Log.d(TAG, "performTokenRequest");

        // The request runs asynchronously, and the anonymous callback is the only path to
        // receivedTokenResponse.
        mAuthService.performTokenRequest(
                request,
                new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException authException) {
                        receivedTokenResponse(tokenResponse, authException);
                    }
                });
    }

    private void receivedTokenResponse(TokenResponse tokenResponse, AuthorizationException authEx) {
        Log.d(TAG, "Token request complete");

        // Only a non-null token response is saved; on failure the activity finishes with no state
        // written and MainActivity is not started.
        if(tokenResponse != null) {

            mAuthState.update(tokenResponse, authEx);
            persistAuthState(mAuthState);
        } else {
            finish();
        }


    }

    private void persistAuthState(@NonNull AuthState authState) {
        Log.d(TAG, "persistAuthState");

        // commit writes synchronously, so the serialized state is already stored when
        // passBackToMain starts MainActivity.
        getSharedPreferences(loginPreferences, Context.MODE_PRIVATE)
                .edit()
                .putString(AUTH_STATE, authState.jsonSerializeString())
                .commit();

        passBackToMain();

    }

    private void passBackToMain() {
        Log.d(TAG, "passBackToMain");

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(PULSE_AUTH_RESPONSE);
        startActivity(intent);
        finish();
    }

    @Nullable
    static String getClientSecretFromIntent(@NonNull Intent intent) {
        if (!intent.hasExtra(EXTRA_CLIENT_SECRET)) {
            return null;
        }
        return intent.getStringExtra(EXTRA_CLIENT_SECRET);
    }

    @NonNull
    static PendingIntent createPostAuthorizationIntent(
            @NonNull Context context,
            @NonNull AuthorizationRequest request,
            @Nullable AuthorizationServiceDiscovery discoveryDoc,
            @Nullable String clientSecret) {

        // Explicit intent for this activity; the client secret extra added below is read back by
        // getClientSecretFromIntent when the redirect arrives.
        Intent intent = new Intent(context, PulseAuthResponseActivity.class);

        if (discoveryDoc != null) {
            intent.putExtra(EXTRA_AUTH_SERVICE_DISCOVERY, discoveryDoc.docJson.toString());
        }

        if (clientSecret != null) {
            intent.putExtra(EXTRA_CLIENT_SECRET, clientSecret);
        }

        // Using the request's hash as the request code keeps PendingIntents for different requests
        // from replacing each other. Mutable: AppAuth fills in the response, and Android 12 and
        // later refuse a PendingIntent that states neither mutable nor immutable.
        return PendingIntent.getActivity(context, request.hashCode(), intent, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the service created in onCreate, so each instance that went through onCreate
        // has one to dispose.
        mAuthService.dispose();
    }
}
