package io.velbetia.gamechanger.auth.pulse;

import android.content.Context;
import android.net.Uri;

import net.openid.appauth.AuthorizationServiceConfiguration;

/* SKELETON: to be written */
public class PulseIdentityProvider {

    public static final PulseIdentityProvider PULSE = new PulseIdentityProvider();

    public final String name = "Pulse";

    public void retrieveConfig(Context context, AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback) {
    }

    public String getClientId() {
        return null;
    }

    public Uri getRedirectUri() {
        return null;
    }

    public String getScope() {
        return null;
    }

    public String getClientSecret() {
        return null;
    }
}
