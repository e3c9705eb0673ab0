/*
 * Calls VideoUtil.checkVideoEntitlements with three inputs: a context whose has_login_system and
 * ksession_required booleans are set per call, a video made by TvTestSupport.video from an
 * entitlements JSON string and a profile, and an optional CurrentCustomerSession. entitlementCodes
 * sets ksession_required to true and userProfiles sets it to false. In both tests, the assertions
 * after TvTestSupport.login expect different answers from those before it, so that call must stay
 * between the two groups.
 */
package io.velbetia.gamechanger.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.streamamg.paymentsdk.models.CurrentCustomerSession;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.utils.VideoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VideoUtil's two entitlement schemes, chosen by bool/ksession_required, and has_login_system. */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The app's context with has_login_system and ksession_required set as given. */
    private static Context settings(boolean hasLoginSystem, boolean kSessionRequired) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // The Resources object is built from the app's own assets, metrics and configuration, so
        // every lookup except getBoolean behaves as usual.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // For example, settings(false, true) answers false for has_login_system and true
                // for ksession_required; any other id falls through to the real value.
                return id == R.bool.has_login_system ? hasLoginSystem : id == R.bool.ksession_required ? kSessionRequired : super.getBoolean(id);
            }
        };
        // The wrapper forwards everything else to the application, so only getResources differs
        // from the real context.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /**
     * A null customerEntitlements means no session is passed at all. Otherwise the codes go in as
     * one comma-separated string, such as "gold,club-tv".
     */
    private static boolean allowed(Context context, String entitlements, String profile, String customerEntitlements) {
        CurrentCustomerSession session = null;
        if (customerEntitlements != null) {
            session = new CurrentCustomerSession();
            session.customerEntitlements = customerEntitlements;
        }
        return VideoUtil.checkVideoEntitlements(context, TvTestSupport.video(entitlements, profile), session);
    }

    @Test
    public void entitlementCodes() {
        Context codes = settings(true, true);
        // With codes and signed out, "?" passes, while "*", an empty list, and a video with no
        // codes but a Free profile are all refused.
        assertTrue(allowed(codes, "[\"?\"]", null, null));
        assertFalse(allowed(codes, "[\"*\"]", null, null));
        assertFalse(allowed(codes, "[]", null, null));
        assertFalse(allowed(codes, null, "Free", null));
        // The club-tv video passes when club-tv is one of the session's codes and fails when the
        // session holds only gold.
        assertTrue(allowed(codes, "[\"club-tv\"]", null, "gold,club-tv"));
        assertFalse(allowed(codes, "[\"club-tv\"]", null, "gold"));
        // With has_login_system false, a video with no codes and no profile passes.
        assertTrue(allowed(settings(false, true), null, null, null));

        TvTestSupport.login();
        // After login, "*" and [] pass, yet club-tv without a session still fails.
        assertTrue(allowed(codes, "[\"*\"]", null, null));
        assertTrue(allowed(codes, "[]", null, null));
        assertFalse(allowed(codes, "[\"club-tv\"]", null, null));
    }

    @Test
    public void userProfiles() {
        Context profiles = settings(true, false);
        // With ksession_required false, a club-tv video with profile Free passes signed out.
        // Freemium, Paid and Gold are refused, and a video with no profile passes.
        assertTrue(allowed(profiles, "[\"club-tv\"]", "Free", null));
        assertFalse(allowed(profiles, null, "Freemium", null));
        assertFalse(allowed(profiles, null, "Paid", null));
        assertFalse(allowed(profiles, null, "Gold", null));
        assertTrue(allowed(profiles, null, null, null));

        TvTestSupport.login();
        // Signing in lifts the Freemium refusal.
        assertTrue(allowed(profiles, null, "Freemium", null));
        // Sports Alliance users are never paid members.
        assertFalse(allowed(profiles, null, "Paid", "club-tv"));
    }
}
