package io.velbetia.gamechanger;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the events that reach Firebase Analytics ("name Key=value ...", keys sorted). A test
 * class uses it with @Config(shadows = AnalyticsEvents.class, instrumentedPackages =
 * "com.google.firebase.analytics") and clears it before each test.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsEvents {

    public static final List<String> SENT = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        params.keySet().stream().sorted().forEach(key -> event.append(' ').append(key).append('=').append(params.get(key)));
        SENT.add(event.toString());
    }
}
