package io.velbetia.gamechanger.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.auth.sports_alliance.SportsAllianceAuth;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TVFragment;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/**
 * For the TV tests: the stub server's user signed in, contexts of the stub server replaced by the
 * test's own answers (an entitlement, a feed), the TV tab opened.
 */
final class TvTestSupport {

    private TvTestSupport() {
    }

    static void login() {
        ((SportsAllianceAuth) LoginManager.getInstance(RuntimeEnvironment.getApplication()).getAuthMethod())
                .storeIdToken(StubServer.accessTokenFor("fan@club.example"));
    }

    /** An on-demand video with these SysEntryEntitlements (a JSON list or null) and userprofile. */
    static VideoData video(String entitlements, String userprofile) {
        return new Gson().fromJson("{\"mediaData\":{\"entryId\":\"0_v01\"},\"metaData\":{\"title\":\"T\",\"SysEntryEntitlements\":"
                + entitlements + ",\"userprofile\":" + (userprofile == null ? null : "\"" + userprofile + "\"") + "}}", VideoData.class);
    }

    /** Serves the answer made from the query in place of the server's own, until the next reset. */
    static void replace(String path, Function<String, String> answer) {
        TestSupport.serve(path, exchange -> {
            byte[] body = answer.apply(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** The entitlement the server's data grants nobody: a kSession for every entry asked for. */
    static void grantKSessions() {
        replace("/samg/ksession", query -> {
            String entryId = query.replaceAll("^entryid=([^&]*).*$", "$1");
            return "{\"status\":-1,\"kSession\":\"" + StubServer.kSessionFor(entryId)
                    + "\",\"currentCustomerSession\":{\"customerId\":\"c1\"}}";
        });
    }

    /** Selects the TV tab (code 3, the third bottom tab) and returns its fragment. */
    static GC2_TVFragment openTv(FragmentActivity activity) {
        TestSupport.bottomTabs(activity).getTabAt(2).select();
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
        TestSupport.idleUntil(() -> main.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GC2_TVFragment && f.getView() != null));
        return (GC2_TVFragment) main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GC2_TVFragment).findFirst().get();
    }

    /** The next intent started that matches (others started meanwhile are passed over). */
    static Intent started(Activity activity, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && match.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Predicate<Intent> to(Class<?> type) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }
}
