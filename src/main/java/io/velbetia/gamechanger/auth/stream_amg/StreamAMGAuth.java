package io.velbetia.gamechanger.auth.stream_amg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.auth0.android.jwt.JWT;
import com.streamamg.paymentsdk.PaymentSDK;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stream AMG login through the PaymentSDK. The SDK hands back no token, so the signed-in email is
 * kept in the login preferences and given out as an unsigned JWT with an "email" claim, which is
 * what the logged-in screens read.
 */
public class StreamAMGAuth extends AuthMethod {

    private static final String SAMG_EMAIL = "SAMG_EMAIL";

    public StreamAMGAuth(Context context) {
        super(context);
    }

    @Override
    public void initialise() {
        super.initialise();
        // SAMGLoginActivity logs in only once the SDK is initialised.
        PaymentSDK.getInstance().initialise(context.getString(R.string.samg_login_url));

        if (getValidatedToken() != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("login-successful"));
        }
    }

    /**
     * Called by SAMGLoginActivity after a successful SDK login. Only the email is kept; the SDK
     * holds the session.
     */
    public void saveSAMGUserDetails(String email, String password) {
        context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE).edit()
                .putString(SAMG_EMAIL, email).commit();
        initialise();
    }

    @Override
    public String getUsername() {
        JWT jwt = getValidatedToken();
        return jwt != null ? jwt.getClaim("email").asString() : super.getUsername();
    }

    @Override
    public void showLoginUI(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SAMGLoginActivity.class), requestCode);
    }

    @Override
    public void showRegistrationUI(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SAMGRegistrationActivity.class), requestCode);
    }

    @Override
    public void showForgottenPasswordUI(Activity activity) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        builder.build().launchUrl(activity, Uri.parse(activity.getString(R.string.samg_forgotten_password_url)));
    }

    @Override
    public void logout() {
        clearUserDetails();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("logout-successful"));
    }

    @Override
    public boolean isUserLoggedIn() {
        return getValidatedToken() != null;
    }

    @Override
    public JWT getValidatedToken() {
        String email = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE)
                .getString(SAMG_EMAIL, null);
        if (email == null) {
            return null;
        }
        try {
            String claims = new JSONObject().put("email", email).toString();
            return new JWT(encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".");
        } catch (JSONException e) {
            return null;
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
