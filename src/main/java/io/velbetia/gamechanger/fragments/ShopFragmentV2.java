package io.velbetia.gamechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.velbetia.gamechanger.R;

/**
 * The club's shop (menu_shop_url) inside the app, opened from a menu over the tabs.
 */
public class ShopFragmentV2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_web_page, container, false);
        ((TextView) view.findViewById(R.id.menu_page_title)).setText(R.string.menu_shop_title);

        WebView webView = view.findViewById(R.id.menu_page_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The shop's own links open in the page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.menu_shop_url));
        return view;
    }
}
