/*
 * A ViewPager adapter for a player profile. It builds one fragment per tab, choosing the fragment
 * type from the tab's title and giving every fragment the same argument bundle. The tabTypes array
 * supplies the page titles, their order and the page count. Each time a page becomes current,
 * setPrimaryItem turns nested scrolling off on every page held in the container and back on for
 * the current one, so only that page's scroll view takes part in nested scrolling.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.velbetia.gamechanger.fragments.squads.PlayerBioFragment;
import io.velbetia.gamechanger.fragments.squads.PlayerStatsFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_PlayerArticlesFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_PlayerVidsFragment;

public class GC2_PlayerProfileTabsAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "GC2_PlayerProfileTabs";

    private Bundle bundle;
    private String[] tabTypes;
    /**
     * Fixed at construction from the array length; later changes to the array's contents do not
     * change the count.
     */
    private int tabCount;
    private Context mContext;

    public GC2_PlayerProfileTabsAdapter(FragmentManager fm, String[] tabTypes, Bundle bundle) {
        // With this behavior only the current fragment reaches the resumed state, while the other
        // pages the adapter keeps stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTypes = tabTypes;
        this.tabCount = tabTypes.length;
        this.bundle = bundle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTypes[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        int tabType;

        // Titles must match exactly, including case and spaces: the stats tab matches only " Stats
        // " with a leading and trailing space, and any other title maps to -1.
        switch (this.tabTypes[position]){
            case "Bio":
                tabType = 0;
                break;
            case "Videos":
                tabType = 1;
                break;
            case " Stats ":
                tabType = 2;
                break;
            case "Articles":
                tabType = 3;
                break;
            default:
                tabType = -1;
                break;
        }

        // An unknown title, or a null bundle for a known one, leaves fragment null, and that null
        // is returned. The same Bundle object is passed to each fragment created.
        switch (tabType) {
            case 0:
                if(bundle != null) {
                    fragment = new PlayerBioFragment();
                    fragment.setArguments(bundle);
                }
                break;
            case 1:
                if(bundle != null) {
                    fragment = new GC2_PlayerVidsFragment();
                    fragment.setArguments(bundle);
                }
                break;
            case 2:
                if(bundle != null) {
                    fragment = new PlayerStatsFragment();
                    fragment.setArguments(bundle);
                }
                break;
            case 3:
                if(bundle != null) {
                    fragment = new GC2_PlayerArticlesFragment();
                    fragment.setArguments(bundle);
                }
                break;

            default:
                break;
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Nested scrolling is enabled only for the current page's scroll view.
        Log.d(TAG, "setPrimaryItem");
        // Each page's root view must be a NestedScrollView with at least one child. The casts and
        // getChildAt(0) fail otherwise. The container holds only the pages kept around the current
        // one, which may be fewer than the tabs.
        Fragment fragment = (Fragment) object;
        // getView() is null until the fragment's view has been created; in that case nothing
        // changes on this call.
        if (fragment.getView() != null) {
            // Every page in the container is disabled first, so exactly one page, the selected
            // one, ends with nested scrolling enabled.
            for(int i=0; i < container.getChildCount(); i++){
                ((NestedScrollView)container.getChildAt(i)).setNestedScrollingEnabled(false);
                ((NestedScrollView)container.getChildAt(i)).getChildAt(0).setNestedScrollingEnabled(false);
            }
            // Both the scroll view and its first child are re-enabled, mirroring the pair disabled
            // in the loop.
            NestedScrollView selectedFragNestedScrollView = (NestedScrollView) fragment.getView();
            selectedFragNestedScrollView.setNestedScrollingEnabled(true);
            selectedFragNestedScrollView.getChildAt(0).setNestedScrollingEnabled(true);
            // Requests a new layout pass after the nested-scrolling flags change.
            container.requestLayout();
        }
    }

}
