/*
 * Helpers shared by the account tests: raw HTTP calls to the stub server's Sports Alliance token
 * endpoint, building tokens and stored login state, and driving activities by view id. started,
 * awaitStarted and follow read Robolectric's queue of started activities. So a test calls
 * started() or openAccount to drain old starts before the action whose start it wants to follow.
 * select and storeSaToken set LoginManager's field and its preferences directly, without going
 * through the login screens.
 */
package io.velbetia.gamechanger.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.openid.appauth.AuthorizationServiceConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the account and rewards tests. */
final class AccountTests {

    /**
     * The sign-in the tests use with the stub server; the login test shows that a different
     * password is refused.
     */
    static final String EMAIL = "fan@club.example";
    static final String PASSWORD = "matchday1";

    private AccountTests() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** POSTs a form (and headers: name, value, ...) without following redirects. */
    static HttpURLConnection post(String url, String form, String... headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the caller can read the redirect status and headers
        // itself.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Headers come as name, value pairs; an odd count would throw at headers[i + 1].
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        // The form is written as UTF-8; the caller reads the answer afterwards, for example
        // through body().
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    static String body(HttpURLConnection c) throws IOException {
        // A status of 400 or above is read from the error stream, because getInputStream throws
        // for those codes; the stream is closed after it is read.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String credentials() throws IOException {
        // Only the email is URL-encoded, so its @ becomes %40, giving fan%40club.example; the
        // password has no characters that need encoding.
        return "email=" + URLEncoder.encode(EMAIL, "UTF-8") + "&password=" + PASSWORD;
    }

    /** The access token that the Sports Alliance endpoint issues to the user (it holds the rewards claim). */
    static String serverToken() throws IOException {
        Context c = app();
        // The client key and secret, joined by a colon, are Base64-encoded into the basic
        // Authorization header, and the tenant id goes in its own header of this password-grant
        // form post.
        String client = c.getString(R.string.sports_alliance_key) + ":" + c.getString(R.string.sports_alliance_secret_key);
        HttpURLConnection conn = post(c.getString(R.string.sports_alliance_authentication_url),
                "grant_type=password&username=" + URLEncoder.encode(EMAIL, "UTF-8") + "&password=" + PASSWORD,
                "Authorization", "basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8)),
                "Tenant", c.getString(R.string.sports_alliance_tenant_id));
        // The access_token field of the JSON answer is returned; a missing field throws.
        return JsonParser.parseString(body(conn)).getAsJsonObject().get("access_token").getAsString();
    }

    /** An unsigned JWT of these claims (a JSON object). */
    static String jwt(String claims) {
        // The header and claims are URL-safe Base64 without padding, joined by dots and followed
        // by an empty signature, so the token ends with a dot.
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        return e.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + e.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The stub server's Pulse endpoints, as discovery gives them. */
    static AuthorizationServiceConfiguration pulseConfig() {
        // The configuration is built from the stub's /pulse/auth and /pulse/token URLs directly,
        // without a discovery request.
        return new AuthorizationServiceConfiguration(Uri.parse(StubServer.BASE + "/pulse/auth"),
                Uri.parse(StubServer.BASE + "/pulse/token"));
    }

    static SharedPreferences loginPrefs() {
        // The app's login preferences file, named after the package plus .login_preferences; the
        // tests both read and seed it.
        return app().getSharedPreferences(app().getPackageName() + ".login_preferences", Context.MODE_PRIVATE);
    }

    static void storeSaToken(String token) {
        // commit writes synchronously, so the token is stored before the call returns and before
        // the app is started.
        loginPrefs().edit().putString("SPORTS_ALLIANCE_ID_TOKEN", token).commit();
    }

    /** Makes LoginManager hand out this method, as its fixed selection does with Sports Alliance. */
    static void select(AuthMethod method) throws Exception {
        // mAuthMethod is static, so setting it with a null target changes the method that every
        // LoginManager hands out.
        Field field = LoginManager.class.getDeclaredField("mAuthMethod");
        field.setAccessible(true);
        field.set(null, method);
    }

    static AuthMethod auth() {
        return LoginManager.getInstance(app()).getAuthMethod();
    }

    /** The last activity started since the last call (null if none). */
    static Intent started() {
        // Pulls every queued start and keeps the last, which leaves the queue empty; a second call
        // with no new starts returns null.
        Intent last = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /** Waits until an activity is started, then gives the last one started. */
    static Intent awaitStarted() {
        // peek leaves the queue as it is; started() then drains it and returns the latest start.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /** The activity started last, which must be of this class, created and resumed. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent intent = started();
        // Fails unless the last start targets the expected class; setup creates, starts and
        // resumes the activity with that intent, so its extras reach the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the account screen with the account button of the Latest tab. */
    static GC2_AccountActivity openAccount(MainActivity main) {
        // Drains earlier starts, so follow sees the start caused by this click.
        started();
        main.findViewById(R.id.latest_toolbar_account).performClick();
        return follow(GC2_AccountActivity.class).get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
