/*
 * Stand-in for the StreamAMG payment SDK (com.streamamg.paymentsdk), a sign-in and payment service
 * that no registry serves. It is not rebuilt: it keeps the members the app calls, and signs in by
 * posting the email and password to the login address it is initialised with (the stub server's),
 * answering on the main thread. It sells nothing: accounts stay unpaid.
 */
package com.streamamg.paymentsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PaymentSDK {

    public enum SAResult { SALoginOK, SAUnknown, SAWrongEmailOrPassword, SAUserRestriction, SAConcurrency }

    public interface LoginCallback {
        void loginCallback(SAResult result, String message);
    }

    private static PaymentSDK instance;
    private String loginUrl;

    public static synchronized PaymentSDK getInstance() {
        if (instance == null) {
            instance = new PaymentSDK();
        }
        return instance;
    }

    public void initialise(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public boolean isInitialized() {
        return loginUrl != null;
    }

    public void login(String email, String password, String method, LoginCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SAResult result;
            String message = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
                connection.setRequestMethod(method);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String form = "email=" + URLEncoder.encode(email, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                result = code == 200 ? SAResult.SALoginOK
                        : code == 401 ? SAResult.SAWrongEmailOrPassword : SAResult.SAUnknown;
                connection.disconnect();
            } catch (Exception e) {
                result = SAResult.SAUnknown;
                message = e.getMessage();
            }
            SAResult answer = result;
            String text = message;
            main.post(() -> callback.loginCallback(answer, text));
        }).start();
    }
}
