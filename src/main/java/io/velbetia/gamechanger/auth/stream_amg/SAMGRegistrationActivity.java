/*
 * Shows a registration page, whose URL comes from a string resource, in a WebView with JavaScript,
 * DOM storage, database storage and cookies turned on. The WebView stays invisible behind a
 * progress bar until a page finishes loading, and then the WebViewClient swaps their visibility.
 * Remote debugging of web contents is enabled only when the app is built debuggable. The toolbar
 * back button calls onBackPressed.
 */
package io.velbetia.gamechanger.auth.stream_amg;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import io.velbetia.gamechanger.R;

public class SAMGRegistrationActivity extends AppCompatActivity {
    private final static String TAG = "SAMGLoginActivity";
    private Context mContext;
    private ProgressBar progressBar;

    private ImageButton backButton;

    //web view
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streamamg_registration);

        //get the context
        mContext = getApplicationContext();

        // lock orientation for small screen phones to portrait mode
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isLandscapeAllowed = getResources().getBoolean(R.bool.landscape_allowed);

        if (!isTablet || !isLandscapeAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //init views
        backButton = findViewById(R.id.toolbar_back);

        //set up view listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressBar = findViewById(R.id.progressBar);

        mWebView = findViewById(R.id.registration_webview);
        mWebView.setWebViewClient(new WebViewClient());

        // Tests the FLAG_DEBUGGABLE bit of the app's flags, so debugging is on only for debuggable
        // builds. The setting applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebView.setWebChromeClient(new WebChromeClient());

        // This client is the one in effect for loading. onPageFinished runs after each page load,
        // so once the WebView is shown it stays visible through later navigations.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Starts INVISIBLE rather than GONE, so the WebView keeps its layout space while the
        // progress bar covers loading.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // Set on the process-wide CookieManager before loadUrl, so cookies from the very first
        // response are stored.
        CookieManager.getInstance().setAcceptCookie(true);
        // Loading starts here, and the progress bar stays visible until onPageFinished fires.
        mWebView.loadUrl(mContext.getString(R.string.stream_registration_url));
    }
}
