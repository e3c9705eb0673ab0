package io.velbetia.gamechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.streamamg.paymentsdk.PaymentSDK;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.crm.CrmManager;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;
import io.velbetia.gamechanger.helpers.SponsorManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.club_cash.ClubCash;
import io.velbetia.gamechanger.stubserver.StubServer;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared by the tests.
 * - reset(): call first in each test (@Before). The app's singletons keep the context of the first
 *   test that touched them, and Robolectric keeps static fields between tests, so they are cleared;
 *   the stub server is started afresh, with the state of its data files (it waits while another
 *   test run holds the port).
 * - serve(path, handler): the stub server answers that path with the test's own handler until the
 *   next reset(); answer(path, status, body) does so with a fixed answer.
 * - idleUntil(condition): runs the main looper until the condition holds (Volley and the stub
 *   server work on their own threads); fails after 15 s.
 * - idleFor(ms): runs the main looper for that long in real time.
 * - launchMain(): starts the app as Android would (the launcher intent) and waits until the tabs
 *   are shown.
 * - bottomTabs(activity): the tab bar of the shell (pages hold tab bars with the same id).
 * Analytics events sent are recorded by the shadow AnalyticsEvents (see its top).
 */
public final class TestSupport {

    private static final Class<?>[] SINGLETONS = {StorageUtil.class, LoginManager.class, VolleyRequest.class,
            AnalyticsManager.class, ChromeTabLauncher.class, CustomNotificationsManager.class, RewardsManager.class,
            ClubCash.class, SponsorManager.class, CrmManager.class, PaymentSDK.class, FirebaseMessaging.class,
            LocalBroadcastManager.class};

    private TestSupport() {
    }

    public static void reset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (getStatic(VolleyRequest.class, "mInstance") != null) {
            // answers still on their way are dropped, not delivered into the next test
            VolleyRequest.getInstance(context).getRequestQueue().cancelAll(request -> true);
            VolleyRequest.getInstance(context).getRequestQueue().stop();
        }
        Glide.tearDown();
        for (Class<?> singleton : SINGLETONS) {
            for (Field field : singleton.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        HttpServer running = StubServer.httpServer();
        if (running != null) {
            running.stop(0);
            ((ExecutorService) running.getExecutor()).shutdownNow();
            Field server = Class.forName(StubServer.class.getName(), false, ClassLoader.getSystemClassLoader())
                    .getDeclaredField("server");
            server.setAccessible(true);
            server.set(null, null);
        }
        startServer();
    }

    public static void serve(String path, HttpHandler handler) {
        HttpServer server = StubServer.httpServer();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException noContextAtThatPath) {
            // the server answers it under a shorter path
        }
        server.createContext(path, handler);
    }

    /** The stub server answers the path with the status and body (none when null) until the next reset(). */
    public static void answer(String path, int status, String body) {
        serve(path, exchange -> {
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length());
            if (body != null) {
                exchange.getResponseBody().write(body.getBytes());
            }
            exchange.close();
        });
    }

    /** Another JVM on this machine (a second test run) may hold the port: wait until it is free. */
    private static void startServer() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15 * 60_000;
        while (true) {
            try {
                StubServer.start();
                return;
            } catch (UncheckedIOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(2000);
            }
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        boolean reached;
        while (!(reached = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            idleFor(10);
        }
        assertTrue("condition not reached in 15 s", reached);
    }

    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public static ActivityController<MainActivity> launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idleUntil(() -> {
            Fragment main = controller.get().getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
            return main != null && main.getView() != null && bottomTabs(controller.get()).getTabCount() > 0;
        });
        return controller;
    }

    public static TabLayout bottomTabs(FragmentActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
        return main.getView().findViewById(R.id.tabs);
    }
}
