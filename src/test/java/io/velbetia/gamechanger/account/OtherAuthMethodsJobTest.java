/*
 * Runs the StreamAMG, Cognito and Pulse logins end to end from the app's start, each after
 * select(...) has put that method in use. Each test taps through the account screen and builds the
 * screen the tap started. It then plays the outside party itself. For StreamAMG it types into the
 * login form; for Cognito it posts the page's form and calls the page's JavaScript bridge; for
 * Pulse it posts the provider's sign-in and hands the redirect back to AppAuth. Success is read
 * from the username the account screen ends up showing.
 */
package io.velbetia.gamechanger.account;

import static io.velbetia.gamechanger.account.AccountTests.*;
import static io.velbetia.gamechanger.account.AccountJobsTest.assertCustomTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.auth.pulse.PulseAuth;
import io.velbetia.gamechanger.auth.pulse.PulseAuthResponseActivity;
import io.velbetia.gamechanger.auth.stream_amg.SAMGLoginActivity;
import io.velbetia.gamechanger.auth.stream_amg.SAMGRegistrationActivity;
import io.velbetia.gamechanger.auth.stream_amg.StreamAMGAuth;
import io.velbetia.gamechanger.auth.uz_cognito.CognitoSSOActivity;
import io.velbetia.gamechanger.auth.uz_cognito.UZCognitoAuth;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.stubserver.StubServer;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.ResponseTypeValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The methods that LoginManager's fixed selection never picks, each run as if it were selected. */
@RunWith(RobolectricTestRunner.class)
public class OtherAuthMethodsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void streamAmgLogsInThroughThePaymentSdkAndOpensItsRegistrationAndPasswordPages() throws Exception {
        select(new StreamAMGAuth(app()));
        GC2_AccountActivity account = openAccount(TestSupport.launchMain().get());

        click(account, R.id.account_register_button);
        WebView registration = follow(SAMGRegistrationActivity.class).get().findViewById(R.id.registration_webview);
        // The register button opens a screen whose web view loads the configured registration URL.
        assertEquals(app().getString(R.string.stream_registration_url), shadowOf(registration).getLastLoadedUrl());

        click(account, R.id.account_login_button);
        SAMGLoginActivity login = follow(SAMGLoginActivity.class).get();
        click(login, R.id.login_form_forgotten_password_button);
        // The forgotten-password button leaves the app for a custom tab on the configured page.
        assertCustomTab(started(), R.string.samg_forgotten_password_url);

        type(login, R.id.login_email_value, EMAIL);
        type(login, R.id.login_password_value, "wrong-password");
        click(login, R.id.login_form_login_button);
        // The wrong password is reported asynchronously by this toast, and the same login screen
        // is used for the second try.
        TestSupport.idleUntil(() -> "The email or password provided are not valid".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.login_password_value, PASSWORD);
        click(login, R.id.login_form_login_button);
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // After the right password, the login screen finishes with RESULT_OK and the account
        // screen shows the email as the username.
        TestSupport.idleUntil(() -> EMAIL.equals(text(account, R.id.account_username)));
    }

    @Test
    public void cognitoLogsInThroughItsWebPageAndTheJavaScriptBridge() throws Exception {
        select(new UZCognitoAuth(app()));
        GC2_AccountActivity account = openAccount(TestSupport.launchMain().get());

        click(account, R.id.account_login_button);
        CognitoSSOActivity sso = follow(CognitoSSOActivity.class).get();
        String loginUrl = app().getString(R.string.cognito_sso_login_url);
        WebView page = sso.findViewById(R.id.sso_web_view);
        assertEquals(loginUrl, shadowOf(page).getLastLoadedUrl());
        // The SSO screen opens on the configured login URL with the title Login.
        assertEquals("Login", text(sso, R.id.sso_title));
        // A link to another origin does not load in the page that holds the token bridge.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true keeps the WebView from loading the foreign URL itself, while the
        // registration URL loads in place.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/login"));
        assertFalse(client.shouldOverrideUrlLoading(page, app().getString(R.string.cognito_sso_registration_url)));

        // The test posts the page's form, then makes the call that the answer's script makes.
        String answer = body(post(loginUrl, credentials()));
        String start = "android.passTokens('";
        // Takes the argument of the first android.passTokens(' call, up to the next '); after it,
        // and then undoes the escapes. For example, a body holding android.passTokens('a\'b');
        // gives a'b. Escaped quotes are undone first and escaped backslashes second.
        String tokens = answer.substring(answer.indexOf(start) + start.length(), answer.indexOf("');", answer.indexOf(start)))
                .replace("\\'", "'").replace("\\\\", "\\");
        // Fetches the object the page exposes as android and calls its passTokens reflectively, as
        // the page's script would. setAccessible lets the call through even when the bridge's
        // class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method passTokens = bridge.getClass().getMethod("passTokens", String.class);
        passTokens.setAccessible(true);
        passTokens.invoke(bridge, tokens);

        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        // The SSO screen has already finished with RESULT_OK, but the session arrives later. The
        // name on the account screen is read only once the session is there.
        TestSupport.idleUntil(() -> auth().getCurrentCustomerSession() != null);
        assertEquals("Sam Fan", text(account, R.id.account_username));
    }

    @Test
    public void pulseLogsInThroughAppAuthAndHandsTheLoginBackToTheStart() throws Exception {
        select(new PulseAuth(app()));
        installBrowser();
        ActivityController<MainActivity> main = TestSupport.launchMain();
        GC2_AccountActivity account = openAccount(main.get());

        click(account, R.id.account_login_button);
        // The login tap starts AppAuth's management activity. The test builds that activity from
        // the started intent and runs it through setup, which launches the browser.
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, awaitStarted()).setup();
        // The next started activity is the browser's view of the authorization URI. Without its
        // query, that URI must be the stub's /pulse/auth.
        Uri authorization = started().getData();
        assertEquals(StubServer.BASE + "/pulse/auth", authorization.buildUpon().clearQuery().build().toString());

        // The test signs in on the provider's page as the browser would.
        StringBuilder form = new StringBuilder(credentials());
        // Copies every query parameter of the authorization request into the form, URL-encoded,
        // after the credentials. The stub therefore sees the request the browser would have sent.
        for (String name : authorization.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(authorization.getQueryParameter(name), "UTF-8"));
        }
        HttpURLConnection signIn = post(StubServer.BASE + "/pulse/auth", form.toString());
        // A successful sign-in answers with a 302 whose Location is the app's redirect URI plus
        // the response's query.
        assertEquals(302, signIn.getResponseCode());
        Uri redirect = Uri.parse(signIn.getHeaderField("Location"));
        assertEquals(app().getString(R.string.pulse_redirect_uri), redirect.buildUpon().clearQuery().build().toString());

        // Pausing, delivering AppAuth's response-handling intent and resuming is how the
        // management activity sees the browser return. It then starts the app's response screen.
        management.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app(), redirect)).resume();
        follow(PulseAuthResponseActivity.class);
        // PulseAuthResponseActivity hands the result back with an intent carrying this action, and
        // the test delivers it to the running MainActivity as a new intent.
        Intent back = awaitStarted();
        assertEquals(PulseAuthResponseActivity.PULSE_AUTH_RESPONSE, back.getAction());
        main.newIntent(back);

        // The token exchange runs after that hand-off, so the test waits for the name before it
        // checks the login state.
        TestSupport.idleUntil(() -> "Sam Fan".equals(text(account, R.id.account_username)));
        assertTrue(auth().isUserLoggedIn());
    }

    @Test
    public void pulseClosesItsResponseScreenWhenTheSignInOrTheTokenExchangeFails() {
        // The request only gives the success-shaped response below a client id and a redirect URI
        // to refer to.
        AuthorizationRequest request = new AuthorizationRequest.Builder(pulseConfig(), "club-app", ResponseTypeValues.CODE,
                Uri.parse(app().getString(R.string.pulse_redirect_uri))).build();
        // The provider refuses the sign-in; then it refuses a code that it never issued.
        for (Intent response : new Intent[] {AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent(),
                new AuthorizationResponse.Builder(request).setAuthorizationCode("unknown").build().toIntent()}) {
            PulseAuthResponseActivity screen = Robolectric.buildActivity(PulseAuthResponseActivity.class, response).setup().get();
            TestSupport.idleUntil(screen::isFinishing);
            // started() is null, so the screen finished without handing anything back to
            // MainActivity.
            assertNull(started());
        }
    }

    /** A browser for AppAuth to open (none is installed under Robolectric). */
    private static void installBrowser() {
        // Installs the package that the resolved browser activity belongs to, with one signature,
        // so a lookup of its package info finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.browser";
        info.signatures = new Signature[] {new Signature("00")};
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = info.packageName;
        browser.activityInfo.name = "Browser";
        // The filter matches browsable http and https views, as a web browser's filter does.
        browser.filter = new IntentFilter(Intent.ACTION_VIEW);
        browser.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.filter.addDataScheme("http");
        browser.filter.addDataScheme("https");
        // The browser is registered for exactly this query intent, a browsable view of an http
        // URI, so only queries of that form resolve to it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE), browser);
    }
}
