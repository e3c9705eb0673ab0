/*
 * Builds the TV screen, which has a toolbar and two swipeable tabs, Streaming and On Demand, whose
 * pages come from GC2_TVTabsAdapter. When the activity is created, it sets up the tabs first, then
 * the toolbar, then the account button. The toolbar shows a "tv_logo" drawable when the app has
 * one and falls back to the text title otherwise. Tab selections are recorded in selectedTab,
 * which chooses the page opened when the tabs are built.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_TVTabsAdapter;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GC2_TVFragment extends BaseFragment {
    private static final String TAG = "GC2_TVFragment";
    private View view;
    private Context mContext;
    private AppCompatImageView titleLogo;
    private AppCompatTextView titleText;

    public static final String TAB_ON_DEMAND = "On Demand";
    public static final String TAB_ON_DEMAND_TAB = "";
    public static final String TAB_STREAMING = "Streaming";

    private int selectedTeamIndex = 0;
    /**
     * Index of the open tab. It starts at 0, which is Streaming because of the order in
     * setSelectedTeamTabs.
     */
    private int selectedTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_tv, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        setSelectedTeamTabs();
        setToolbar();
        setupAccountButton();
    }

    private void setToolbar() {
        titleLogo = view.findViewById(R.id.toolbar_tv_logo);
        titleText = view.findViewById(R.id.toolbar_title);

        //Sets the toolbar logo or hides it
        int logoID = mContext.getResources().getIdentifier("tv_logo", "drawable", mContext.getPackageName());
        if (logoID > 0) {
            titleLogo.setImageResource(logoID);
            titleLogo.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleLogo.setVisibility(View.GONE);
        }
    }

    private void setupAccountButton() {
        AppCompatImageButton accountButton = view.findViewById(R.id.toolbar_account);
        accountButton.setVisibility(View.VISIBLE);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GC2_AccountActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }

    /**
     * Sets up the tab layout and viewpager
     */
    private void setSelectedTeamTabs() {
        // Set up the pager and adapter
        List<String> tabs = new ArrayList<>();
        // List order sets tab positions: Streaming is 0 and On Demand is 1.
        tabs.add(TAB_STREAMING);
        tabs.add(TAB_ON_DEMAND);

        GC2_TVTabsAdapter adapter = new GC2_TVTabsAdapter(getChildFragmentManager(), tabs);
        setTabLayout(tabs, adapter, selectedTab);
    }

    /**
     * Gets a reference to the tab layout and sets up the content for the pager and swipe mechanics
     * @param tabs
     * @param adapter
     * @param selectedTab
     */
    private void setTabLayout(final List<String> tabs, FragmentStatePagerAdapter adapter, int selectedTab) {
        final CustomTabLayout tabLayout = view.findViewById(R.id.tabs);
        // The tabs are cleared first, so running this again does not stack duplicate tabs.
        tabLayout.removeAllTabs();
        //Remove and repopulate the tab view
        for (int x = 0; x < tabs.size(); x++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        final ViewPager viewPager = view.findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Links the tab strip to the pager so that tapping a tab and swiping a page stay in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembers the chosen tab so the next call to setTabLayout reopens it.
                GC2_TVFragment.this.selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Posting with zero delay defers the page switch until after the current main-thread work,
        // once the pager has its adapter. The runnable uses the parameter captured at call time,
        // falling back to 0 when it is out of range; for example, 2 with two tabs opens tab 0.
        // Passing false jumps straight to the page without the scroll animation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null && viewPager != null) {
                    int tabToOpen = (selectedTab < tabs.size() ? selectedTab : 0);
                    viewPager.setCurrentItem(tabToOpen, false);
                }
            }
        }, 0);
    }
}
