package io.velbetia.gamechanger.auth.pulse;

import android.content.Context;
import android.net.Uri;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.connectivity.ConnectionBuilder;

import java.net.HttpURLConnection;
import java.net.URL;

import io.velbetia.gamechanger.R;

/**
 * The Pulse OpenID Connect provider: discovery from the setting pulse_discovery_url, the app's
 * client id and redirect, scope openid, and no client secret (a public client).
 */
public class PulseIdentityProvider {

    public static final PulseIdentityProvider PULSE = new PulseIdentityProvider("Pulse");

    public final String name;
    private String clientId;
    private Uri redirectUri;

    // Also opens plain-http addresses (AppAuth's default takes https only), so a provider set up
    // at an http address works.
    private static final ConnectionBuilder CONNECTION_BUILDER =
            uri -> (HttpURLConnection) new URL(uri.toString()).openConnection();

    private PulseIdentityProvider(String name) {
        this.name = name;
    }

    public void retrieveConfig(Context context,
                               AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback) {
        clientId = context.getString(R.string.pulse_client_id);
        redirectUri = Uri.parse(context.getString(R.string.pulse_redirect_uri));
        AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(context.getString(R.string.pulse_discovery_url)), callback, CONNECTION_BUILDER);
    }

    /** For the token exchange: the same connections, and an http issuer when discovery is http. */
    public AppAuthConfiguration getAppAuthConfiguration(Context context) {
        return new AppAuthConfiguration.Builder()
                .setConnectionBuilder(CONNECTION_BUILDER)
                .setSkipIssuerHttpsCheck(context.getString(R.string.pulse_discovery_url).startsWith("http:"))
                .build();
    }

    public String getClientId() {
        return clientId;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return "openid";
    }

    public String getClientSecret() {
        return null;
    }
}
