/*
 * Gives each login provider a base to extend: every query returns null or false, and every UI,
 * logout, token and session call does nothing. A provider overrides only what it supports. Shared
 * state lives here: the customer session, two entitlement flags and the name of the preferences
 * file. clearUserDetails resets all of it in one call.
 */
package io.velbetia.gamechanger.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;
import com.streamamg.paymentsdk.models.CurrentCustomerSession;

public class AuthMethod {

    private final static String TAG = AuthMethod.class.getSimpleName();

    public Context context;
    public String loginPreferences;

    public LoginManager.AuthListener callback;
    public CurrentCustomerSession currentCustomerSession;
    public boolean userHasVideoEntitlements;
    public boolean userHasAudioEntitlements;
    /**
     * Empty here, so the base has no paid levels; a subclass that declares its own array with this
     * name hides this one inside its own methods.
     */
    public String[] MEMBERSHIP_LEVELS = {};

    public static final int VIDEO_ENTITLEMENT = 0;
    public static final int AUDIO_ENTITLEMENT = 1;

    public void setCallback(LoginManager.AuthListener mCallback) {
        callback = mCallback;
    }

    public AuthMethod(Context context) {
        this.context = context;
        // Preferences file name, e.g. package "a.b" gives "a.b.login_preferences"; subclasses keep
        // their stored login state under it.
        loginPreferences = context.getPackageName() + ".login_preferences";
    }

    public void initialise() {
    }

    public String getUsername() {
        return null;
    }

    public String getFirstName() {
        return null;
    }

    public String getMembershipLevel() {
        return null;
    }

    public boolean isPaidMember() {
        return false;
    }

    public void showLoginUI(Activity activity, int requestCode) {
    }

    public void showRegistrationUI(Activity activity, int requestCode) {
    }

    public void showProfileUI(Activity activity) {
    }

    public void showForgottenPasswordUI(Activity activity) {
    }

    public void logout() {
    }

    public void refreshToken() {
    }

    public JWT getValidatedToken() {
        return null;
    }

    public void getKSession(String entryId) {
    }

    public boolean isUserLoggedIn() {
        return false;
    }

    public void clearUserDetails() {
        currentCustomerSession = null;
        userHasVideoEntitlements = false;
        userHasAudioEntitlements = false;

        SharedPreferences prefs = context.getSharedPreferences(loginPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in the file, not only keys written by this class; commit writes
        // synchronously, so a read straight after finds the file empty.
        editor.clear();
        editor.commit();
    }

    public CurrentCustomerSession getCurrentCustomerSession() {
        if (currentCustomerSession != null) {
            return currentCustomerSession;
        }
        return null;
    }
}
