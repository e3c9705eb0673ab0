/*
 * Shows a sign-in web page in a WebView and passes the tokens that page returns back into the app.
 * onCreate reads the "SSO_URL" and "SCREEN_TITLE" extras and closes at once unless the URL's
 * scheme and authority match one of three configured sign-in URLs. It then clears cookies and
 * loads the page with JavaScript and DOM storage enabled. The page calls the Java object it sees
 * as "android": passTokens hands parsed tokens to the current UZCognitoAuth and finishes with
 * RESULT_OK, and onRegistrationConfirmed moves the WebView to the login page.
 */
package io.velbetia.gamechanger.auth.uz_cognito;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.models.CognitoTokens;

public class CognitoSSOActivity extends AppCompatActivity {

    private static final String TAG = "CognitoSSOActivity";

    private WebView mWebView;

    private AppCompatImageButton backButton;

    private AppCompatTextView title;

    private String screenTitle;

    private String pageUrl;

    /**
     * Sent in place of the WebView's default user agent. It is set on the settings before the
     * first loadUrl, so every request from this page carries it.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sso);

        // The application context, not the activity, is what the bridge methods use for the toast
        // and for string lookups.
        mContext = getApplicationContext();

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isLandscapeAllowed = getResources().getBoolean(R.bool.landscape_allowed);

        // Portrait is forced unless the device is a tablet and landscape is allowed. For example,
        // a tablet with landscape_allowed false is still locked to portrait.
        if (!isTablet || !isLandscapeAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageUrl = getIntent().getStringExtra("SSO_URL");
        screenTitle = getIntent().getStringExtra("SCREEN_TITLE");

        // A missing extra or a URL from another origin ends the activity before the WebView is set
        // up. A caller waiting on startActivityForResult then gets the default RESULT_CANCELED.
        if (!isConfiguredSsoOrigin(pageUrl)) {
            finish();
            return;
        }

        title = findViewById(R.id.sso_title);
        title.setText(screenTitle);

        mWebView = findViewById(R.id.sso_web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link or redirect to another origin is not loaded, so only the sign-in pages reach the token bridge.
                return !isConfiguredSsoOrigin(url);
            }
        });
        // Remote WebView debugging is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge is registered before loadUrl, so the first page load can already call
        // window.android.
        mWebView.addJavascriptInterface(new AppInterface(), "android");
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(USER_AGENT);
        // Cookies are cleared so each session starts without an earlier sign-in. flush writes the
        // removal to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.loadUrl(pageUrl);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Only scheme and encoded authority are compared, both ignoring case. Path, query and fragment
     * are ignored. The authority includes the port, so the same host on a different port does not
     * match. A null URL never matches.
     */
    private boolean isConfiguredSsoOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        int[] configuredUrls = {R.string.cognito_sso_login_url,
                R.string.cognito_sso_registration_url,
                R.string.cognito_sso_forgotten_password_url};
        for (int id : configuredUrls) {
            Uri allowed = Uri.parse(getString(id));
            if (allowed.getScheme() != null && allowed.getScheme().equalsIgnoreCase(uri.getScheme())
                    && allowed.getEncodedAuthority() != null
                    && allowed.getEncodedAuthority().equalsIgnoreCase(uri.getEncodedAuthority())) {
                return true;
            }
        }
        return false;
    }

    private class AppInterface {

        @JavascriptInterface
        public void onSignInSuccess(String message) {
            Log.d(TAG, "onSignInSuccess: " + message);
        }

        @JavascriptInterface
        public void passTokens(String jsonString) {
            Log.d(TAG, "passTokens");
            Gson gson = new Gson();
            // The JSON is parsed into the same CognitoTokens model that the refresh response uses.
            CognitoTokens tokens = gson.fromJson((jsonString), CognitoTokens.class);
            AuthMethod authMethod = LoginManager.getInstance(mContext).getAuthMethod();
            if (authMethod instanceof UZCognitoAuth)
                ((UZCognitoAuth) authMethod).onSignInSuccess(tokens);
            // Pass back success
            Intent value = new Intent();
            // RESULT_OK is set even when the current auth method is not UZCognitoAuth and the
            // tokens were not passed on.
            setResult(RESULT_OK, value);
            finish();
        }

        @JavascriptInterface
        public void onRegistrationConfirmed() {
            Toast.makeText(mContext, "Registration complete. Please login", Toast.LENGTH_SHORT).show();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // pageUrl is updated as well, so the field keeps tracking the page being
                    // shown.
                    pageUrl = mContext.getString(R.string.cognito_sso_login_url);
                    mWebView.loadUrl(pageUrl);
                }

            });
        }
    }

}
