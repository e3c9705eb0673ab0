/*
 * Checks the rules each auth method applies to the login it has stored. These cover when a stored
 * token counts as logged in, what initialise and logout broadcast, and how a failed kSession
 * request reaches the callback. Each test starts from TestSupport.reset() and then writes tokens
 * straight into the login preferences, so each method is driven only by what it reads back. A
 * receiver registered in setUp records the action of every login or logout broadcast in order, and
 * the tests clear that list between steps.
 */
package io.velbetia.gamechanger.account;

import static io.velbetia.gamechanger.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.auth.pulse.PulseAuth;
import io.velbetia.gamechanger.auth.sports_alliance.SportsAllianceAuth;
import io.velbetia.gamechanger.auth.stream_amg.StreamAMGAuth;
import io.velbetia.gamechanger.auth.uz_cognito.UZCognitoAuth;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    /**
     * Seconds since the epoch, the unit of a JWT exp claim. The tokens below expire 60 seconds
     * before or 600 seconds after this moment.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Actions of the broadcasts received, in arrival order. JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        IntentFilter filter = new IntentFilter("login-successful");
        filter.addAction("logout-successful");
        // Listens on the application's LocalBroadcastManager, so only broadcasts sent through it
        // are recorded, and only for the two actions in the filter.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * Builds an ID token whose given and family names make a logged-in method report Sam Fan. The
     * Cognito rules below accept only the audience club-app.
     */
    private static String cognitoToken(long exp, String aud) {
        return jwt("{\"given_name\":\"Sam\",\"family_name\":\"Fan\",\"exp\":" + exp + ",\"aud\":\"" + aud + "\"}");
    }

    private static void storeCognitoToken(String token) {
        // commit() writes synchronously, so the method under test reads the new token on its very
        // next call. Each call replaces the one token under this key.
        loginPrefs().edit().putString("COGNITO_ID_TOKEN", token).commit();
    }

    @Test
    public void eachMethodCountsAsLoggedInOnlyWithAValidToken() {
        AuthMethod sa = new SportsAllianceAuth(app());
        AuthMethod cognito = new UZCognitoAuth(app());
        StreamAMGAuth samg = new StreamAMGAuth(app());
        for (AuthMethod method : new AuthMethod[] {sa, cognito, samg, new PulseAuth(app())}) {
            assertFalse(method.isUserLoggedIn());
            assertNull(method.getUsername());
        }

        // Sports Alliance takes any stored token that parses: it checks no expiry.
        storeSaToken(jwt("{\"forename\":\"Sam\",\"surname\":\"Fan\",\"exp\":" + (NOW - 60) + "}"));
        assertTrue(sa.isUserLoggedIn());
        assertEquals("Sam Fan", sa.getUsername());

        // Cognito wants an unexpired token for this app's client id.
        storeCognitoToken(cognitoToken(NOW - 60, "club-app"));
        assertFalse(cognito.isUserLoggedIn());
        storeCognitoToken(cognitoToken(NOW + 600, "another-app"));
        // An unexpired token for another audience is also refused, so both the expiry and the
        // audience are checked.
        assertFalse(cognito.isUserLoggedIn());
        storeCognitoToken(cognitoToken(NOW + 600, "club-app"));
        assertTrue(cognito.isUserLoggedIn());
        assertEquals("Sam Fan", cognito.getUsername());

        // StreamAMG counts as logged in from the saved email and password alone, and it reports
        // the email as its username.
        samg.saveSAMGUserDetails(EMAIL, PASSWORD);
        assertTrue(samg.isUserLoggedIn());
        assertEquals(EMAIL, samg.getUsername());
    }

    @Test
    public void initialiseAnnouncesOnlyAStoredLoginAndLogoutClearsAndAnnouncesIt() {
        AuthMethod sa = new SportsAllianceAuth(app());
        AuthMethod cognito = new UZCognitoAuth(app());
        StreamAMGAuth samg = new StreamAMGAuth(app());
        // logins[i] stores a login for methods[i], so the two arrays must stay in the same order.
        Runnable[] logins = {
                () -> storeSaToken(jwt("{\"forename\":\"Sam\"}")),
                () -> storeCognitoToken(cognitoToken(NOW + 600, "club-app")),
                () -> samg.saveSAMGUserDetails(EMAIL, PASSWORD)};
        AuthMethod[] methods = {sa, cognito, samg};
        for (int i = 0; i < methods.length; i++) {
            // With nothing stored for this method, initialise must stay silent. The list is empty
            // here only because the previous round cleared it at its end.
            methods[i].initialise();
            TestSupport.idleFor(20);
            assertTrue(broadcasts.isEmpty());

            logins[i].run();
            methods[i].initialise();
            TestSupport.idleFor(20);
            // The check uses contains rather than equals, so only the login announcement is
            // required here.
            assertTrue(broadcasts.contains("login-successful"));

            broadcasts.clear();
            methods[i].logout();
            TestSupport.idleFor(20);
            assertEquals(List.of("logout-successful"), broadcasts);
            assertFalse(methods[i].isUserLoggedIn());
            // Logout leaves the login preferences with no entries at all, not merely without its
            // own key.
            assertTrue(loginPrefs().getAll().isEmpty());
            broadcasts.clear();
        }
    }

    @Test
    public void aKSessionRequestThatFailsOrBringsNoKSessionTellsTheCallback() {
        storeSaToken(jwt("{\"forename\":\"Sam\"}"));
        storeCognitoToken(cognitoToken(NOW + 600, "club-app"));
        AuthState pulseState = new AuthState();
        // Builds a token response to a refresh-token request that carries an ID token with a name.
        // Updating with a null exception records it in the state as a success.
        pulseState.update(new TokenResponse.Builder(new TokenRequest.Builder(pulseConfig(), "club-app")
                .setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r").build())
                .setIdToken(jwt("{\"name\":\"Sam Fan\"}")).build(), null);
        // PulseAuth reads its saved AuthState from this key when it is initialised, so the state
        // has to be stored before initialise runs.
        loginPrefs().edit().putString("AUTH_STATE", pulseState.jsonSerializeString()).commit();
        PulseAuth pulse = new PulseAuth(app());
        pulse.initialise();
        AuthMethod cognito = new UZCognitoAuth(app());
        List<String> answers = new ArrayList<>();
        LoginManager.AuthListener listener = new LoginManager.AuthListener() {
            @Override
            public void fetchKSession(String kSession, String entryId) {
                answers.add(kSession);
            }

            @Override
            public void errorKSession(String message) {
                answers.add(message);
            }
        };
        // A server error, then a success answer without a kSession.
        String[][] cases = {{"500", "{}"}, {"200", "{\"status\":-1}"}};
        for (String[] answer : cases) {
            // Each round replaces the handler for this path, so every method in the round gets the
            // same answer.
            TestSupport.serve("/samg/ksession", exchange -> {
                byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            // Sports Alliance is asked only in the server-error round. The choice compares the
            // array by reference, which picks out the first case.
            List<AuthMethod> methods = answer == cases[0] ? List.of(new SportsAllianceAuth(app()), cognito, pulse) : List.of(cognito, pulse);
            for (AuthMethod method : methods) {
                answers.clear();
                method.setCallback(listener);
                method.getKSession("0_i04");
                // Waits for either callback. Both kinds of failure must give the same single
                // message.
                TestSupport.idleUntil(() -> !answers.isEmpty());
                assertEquals(List.of("Error getting Ksession"), answers);
            }
        }

        // Cognito with its token expired sends no request.
        answers.clear();
        storeCognitoToken(cognitoToken(NOW - 60, "club-app"));
        cognito.getKSession("0_i04");
        // The listener set on cognito in the loop is still its callback. This is checked with no
        // idling, so the error is given before getKSession returns.
        assertEquals(List.of("Error getting Ksession"), answers);
    }
}
