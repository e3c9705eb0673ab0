/*
 * Hosts a bottom tab bar and a ViewPager whose pages are chosen by the integer ids in the
 * gc2_menu_array resource, so that array's order sets both the tab order and the page at each
 * position. onActivityCreated wires the pager, the tabs and their custom icon views. Selecting a
 * tab swaps the icons and repaints the tab bar and the window's status and navigation bars. Other
 * screens can switch tabs through goToTab and goToStreaming once the views exist.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

public class GC2_MainFragment extends BaseFragment implements GC2_LatestFragment.LatestFragmentListener{
    private static final String TAG = "MainFragment";

    private View view;
    private Context mContext;

    private CustomTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Page ids as stored in gc2_menu_array; getTab turns a tab position into one of these, and
     * getItem and setTabColour switch on them.
     */
    private class MainFragments {
        public static final int FRAGMENT_LATEST     = 1;
        public static final int FRAGMENT_TEAM_TAB   = 2;
        public static final int FRAGMENT_VIDEO      = 3;
        public static final int FRAGMENT_BUY        = 4;
        public static final int FRAGMENT_MORE       = 5;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gc2_fragment_main, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        // Get the Tab Layout
        int[] TABS = mContext.getResources().getIntArray(R.array.gc2_menu_array);
        // Both icon arrays are captured by the listener below and indexed by tab position, so each
        // must hold at least one resource per TABS entry, in the same order.
        final int[] tabIconsSelected = getIcons(R.array.gc2_menu_icons_selected);
        final int[] tabIconsUnselected = getIcons(R.array.gc2_menu_icons_unselected);

        tabLayout = view.findViewById(R.id.tabs);
        // Placeholder tabs, one per menu entry; setupWithViewPager below rebuilds the tabs from
        // the adapter, whose count is also TABS.length.
        tabLayout.removeAllTabs();
        for (int j = 0; j < TABS.length; j++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        // Setup View Pager
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainFragmentTabs(getChildFragmentManager(), TABS));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The listener is added after setupWithViewPager. A selected tab moves the pager,
        // recolours for its page id and gets the selected icon, and the tab being left gets its
        // plain icon back.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                setTabColour(tab.getPosition());

                // Custom views are attached at the end of this method, which finishes before the
                // user can select a tab.
                AppCompatImageView tabImage = tab.getCustomView().findViewById(R.id.tab_image);
                tabImage.setImageResource(tabIconsSelected[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                AppCompatImageView tabImage = tab.getCustomView().findViewById(R.id.tab_image);
                tabImage.setImageResource(tabIconsUnselected[tab.getPosition()]);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Both tab layouts must contain a view with id tab_image, since the code below looks it up
        // in either.
        boolean iconOnly = mContext.getResources().getBoolean(R.bool.bottom_tab_icon_only);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = null;
            if (iconOnly) {
                tab = getLayoutInflater().inflate(R.layout.gc2_main_fragment_tab_icon_only, tabLayout, false);
            }
            else {
                tab = getLayoutInflater().inflate(R.layout.gc2_main_fragment_tab, tabLayout, false);
            }

            AppCompatImageView tabImage = tab.findViewById(R.id.tab_image);

            // Position 0 starts with the selected icon because the pager opens on its first page.
            if (i == 0) {
                tabImage.setImageResource(tabIconsSelected[i]);
            }
            else {
                tabImage.setImageResource(tabIconsUnselected[i]);
            }

            // Custom views are set after setupWithViewPager so they land on the tabs it created,
            // not on the placeholders it removed.
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    /**
     * Uses the dark palette only when the page at this position is the video page, and the light
     * palette for every other id. Example: with TABS = {1, 2, 3, 4, 5}, position 2 gives id 3 and
     * the dark colours.
     */
    private void setTabColour(int position) {
        int tab = getTab(position);

        if (tab == MainFragments.FRAGMENT_VIDEO) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bottom_tab_background_color_dark));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.bottom_tab_indicator_color_dark));
            Window window = getActivity().getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_dark));

            window.setStatusBarColor(getResources().getColor(R.color.activity_header_dark));
        }
        else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bottom_tab_background_color));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.bottom_tab_indicator_color));
            Window window = getActivity().getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar));
            window.setStatusBarColor(getResources().getColor(R.color.activity_header_light));
        }
    }

    /**
     * Selecting the tab fires the listener above, which also moves the pager and recolours. Before
     * onActivityCreated tabLayout is null and the call is ignored. The index must be a valid tab
     * position.
     */
    public void goToTab(int tab) {
        if (tabLayout != null) {
            tabLayout.getTabAt(tab).select();
        }
    }

    @Override
    public void goToStreaming() {
        // Selects each position whose id is the video page; with none nothing changes, and with
        // several the last one stays selected.
        int[] TABS = mContext.getResources().getIntArray(R.array.gc2_menu_array);
        for (int i = 0; i < TABS.length; i++) {
            int tab = TABS[i];

            if (tab == MainFragments.FRAGMENT_VIDEO) {
                goToTab(i);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Window bar colours apply to the whole activity, so the current tab's palette is applied
        // again on every resume.
        if (tabLayout != null) {
            int selectedTab = tabLayout.getSelectedTabPosition();
            setTabColour(selectedTab);
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
     * state.
     */
    private class MainFragmentTabs extends FragmentStatePagerAdapter {
        private int[] tabs;
        private int tabCount = 0;

        public MainFragmentTabs(FragmentManager fm, int[] tabs) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabs = tabs;
            tabCount = tabs.length;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            Fragment fragment;

            int tab = getTab(position);

            // Buy and More both use GC2_MenuFragment and differ only in the raw JSON resource
            // passed under MENU_RESOURCE. An id outside 1 to 5 yields null.
            switch (tab) {
                case MainFragments.FRAGMENT_TEAM_TAB:
                    // Team Tab
                    fragment = new GC2_TeamTabsFragment();
                    break;

                case MainFragments.FRAGMENT_LATEST:
                    // Latest Tab
                    fragment = new GC2_LatestFragment();
                    break;

                case MainFragments.FRAGMENT_VIDEO:
                    // Videos Tab
                    fragment = new GC2_TVFragment();
                    break;

                case MainFragments.FRAGMENT_BUY:
                    // Buy Tab
                    bundle.putInt("MENU_RESOURCE", R.raw.gc2_buy_menu_data);
                    fragment = new GC2_MenuFragment();
                    fragment.setArguments(bundle);
                    break;
                                
                case MainFragments.FRAGMENT_MORE:
                    // More Tab
                    bundle.putInt("MENU_RESOURCE", R.raw.gc2_main_menu_data);
                    fragment = new GC2_MenuFragment();
                    fragment.setArguments(bundle);
                    break;
                                
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    /**
     * Turns a typed array of drawable references into resource ids, with 0 for entries that are
     * not resources. The TypedArray is recycled because it is a pooled object.
     */
    private int[] getIcons(int array) {
        TypedArray typedArray = getResources().obtainTypedArray(array);
        int[] icons = new int[typedArray.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return icons;
    }

    /**
     * Reads gc2_menu_array again on each call; position must lie within the array.
     */
    private int getTab(int position) {
        int[] TABS = mContext.getResources().getIntArray(R.array.gc2_menu_array);

        return TABS[position];
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The application context is only a fallback. onActivityCreated, which runs after
        // onAttach, replaces it with getContext().
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }
}
