/*
 * Hands out one process-wide LoginManager that lazily builds and caches a single AuthMethod
 * provider. The context it keeps is the one passed to the very first getInstance call, and later
 * contexts are ignored. The listener, by contrast, is replaced by each call to the two-argument
 * getInstance. getAuthMethod builds the provider from the stored context on first use and pushes
 * the current listener into it on every call, so a listener set after the provider exists still
 * reaches it.
 */
package io.velbetia.gamechanger.auth;

import android.content.Context;

import io.velbetia.gamechanger.auth.pulse.PulseAuth;
import io.velbetia.gamechanger.auth.sports_alliance.SportsAllianceAuth;
import io.velbetia.gamechanger.auth.stream_amg.StreamAMGAuth;
import io.velbetia.gamechanger.auth.uz_cognito.UZCognitoAuth;

public class LoginManager {

    private final static String TAG = LoginManager.class.getSimpleName();
    public static final int LOGIN_REQUEST_CODE = 1099;
    public static final int REGISTER_REQUEST_CODE = 1089;

    private static LoginManager mInstance;
    private static Context mContext;
    private static AuthMethod mAuthMethod;
    public static AuthListener mCallback;

    public static synchronized LoginManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginManager();
            mContext = context;
        }
        return mInstance;
    }

    /**
     * Replaces the listener even when the instance already exists; the new listener reaches the
     * provider at the next getAuthMethod call.
     */
    public static synchronized LoginManager getInstance(Context context, LoginManager.AuthListener callback) {
        mCallback = callback;
        if (mInstance == null) {
            mInstance = new LoginManager();
            mContext = context;
        }
        return mInstance;
    }

    public AuthMethod getAuthMethod() {
        if (mAuthMethod == null) {
            // The configured auth method resolves to an index selecting the implementation
            int authMethodIndex = -1;
            // The switch is on a constant string, so it always matches this case and the index is
            // always 2.
            switch ("SPORTS_ALLIANCE_SSO") {
                case "SPORTS_ALLIANCE_SSO":
                    authMethodIndex = 2;
                    break;
                default:
                    break;
            }

            switch (authMethodIndex) {
                case 0:
                    mAuthMethod = new UZCognitoAuth(mContext);
                    break;
                case 1:
                    mAuthMethod = new StreamAMGAuth(mContext);
                    break;
                case 2:
                    mAuthMethod = new SportsAllianceAuth(mContext);
                    break;
                case 3:
                    mAuthMethod = new PulseAuth(mContext);
                    break;
                default:
                    mAuthMethod = new AuthMethod(mContext);
                    break;
            }
        }

        // Runs on every call, not only on creation, so the cached provider always holds the latest
        // listener, which may be null.
        mAuthMethod.setCallback(mCallback);
        return mAuthMethod;
    }

    public interface AuthListener {
        void fetchKSession(String kSession, String entryId);

        void errorKSession(String message);
    }
}
