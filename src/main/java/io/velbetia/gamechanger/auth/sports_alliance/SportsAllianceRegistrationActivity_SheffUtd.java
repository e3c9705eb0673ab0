/*
 * Opens the registration address in a full-screen WebView built in code; the plain WebViewClient
 * makes links open inside this WebView instead of a browser, and JavaScript is switched on so the
 * page can run its scripts.
 */
package io.velbetia.gamechanger.auth.sports_alliance;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import io.velbetia.gamechanger.R;

/**
 * The Sports Alliance registration page (sports_alliance_registration_url) in a WebView.
 */
public class SportsAllianceRegistrationActivity_SheffUtd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.sports_alliance_registration_url));
    }
}
