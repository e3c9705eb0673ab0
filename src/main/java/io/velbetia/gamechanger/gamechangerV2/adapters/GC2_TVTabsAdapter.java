/*
 * Supplies a view pager with one fragment per tab title, choosing the fragment class by matching
 * the title text and using the same list for page titles. Only the current page's fragment is
 * resumed, because of the behavior flag passed to the superclass.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_StreamingFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_VideoHomeFragment;
import io.velbetia.gamechanger.v2.fragments.VideoFragmentV2;

import java.util.List;

public class GC2_TVTabsAdapter extends FragmentStatePagerAdapter {

    private List<String> tabTypes = null;
    private int tabCount;

    public GC2_TVTabsAdapter(@NonNull FragmentManager manager, List<String> tabList) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTypes = tabList;
        // The count is fixed here, but titles are read from the same list later, so the list must
        // keep its size after construction.
        this.tabCount = tabList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTypes.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        Bundle args = new Bundle();

        switch(tabTypes.get(position)) {
            case "Streaming":
                f = new GC2_StreamingFragment();
                break;
            case "":
                // Only this fragment gets arguments: its own position and a new array holding
                // every title.
                args.putInt("TAB_INDEX", position);
                args.putStringArray("TAB_TITLES", tabTypes.toArray(new String[0]));
                f = new VideoFragmentV2();
                f.setArguments(args);
                break;
            case "On Demand":
                f = new GC2_VideoHomeFragment();
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
