/*
 * Builds one button per social link from two parallel resource arrays and adds each button to the
 * inflated LinearLayout root. A tap hands that link's Uri to ChromeTabLauncher.
 */
package io.velbetia.gamechanger.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;

/**
 * The club's social links (menu_social_names / menu_social_urls), one button each; a link opens in
 * a Custom Tab.
 */
public class SocialLinksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_social_links, container, false);
        String[] names = getResources().getStringArray(R.array.menu_social_names);
        String[] urls = getResources().getStringArray(R.array.menu_social_urls);
        // Names and urls are paired by index, so urls needs at least as many entries as names;
        // extra urls are ignored.
        for (int i = 0; i < names.length; i++) {
            Uri link = Uri.parse(urls[i]);
            AppCompatButton button = new AppCompatButton(inflater.getContext());
            button.setText(names[i]);
            // The activity is looked up when the button is tapped, not when it is built.
            button.setOnClickListener(v -> ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(link));
            view.addView(button);
        }
        return view;
    }
}
