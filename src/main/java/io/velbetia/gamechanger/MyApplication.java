/*
 * Sets up the process once: installs a default ViewPump for view inflation, then asks Firebase
 * Messaging for the push token and stores it in pushToken only if the request succeeds; until then
 * pushToken stays null.
 */
package io.velbetia.gamechanger;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;

import io.github.inflationx.viewpump.ViewPump;

public class MyApplication extends Application {

    /** The install's push token, once FCM has given it. */
    public String pushToken;

    @Override
    public void onCreate() {
        super.onCreate();

        ViewPump.init(ViewPump.builder().build());

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                pushToken = task.getResult();
            }
        });
    }
}
