/*
 * Drives a pager of video tabs that all use the same fragment class, told apart only by the tab
 * index and full title array in their arguments. It also forwards search requests to tab 0's
 * fragment, tracking that fragment through instantiateItem and destroyItem so searches reach the
 * current instance. Only the current page's fragment is resumed.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_VideoFragment;

public class GC2_VideoTabsAdapter extends FragmentStatePagerAdapter {

    private String[] tabTypes = null;
    private int tabCount;
    /**
     * Tab 0's fragment is captured in instantiateItem. It is null until that tab has been
     * instantiated and again once the pager destroys it.
     */
    private GC2_VideoFragment videoAllFragment;

    public GC2_VideoTabsAdapter(@NonNull FragmentManager manager, String[] tabList) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTypes = tabList;
        this.tabCount = tabList.length;
    }

    /**
     * This does nothing while tab 0's fragment does not exist. cancelSearch behaves the same way.
     */
    public void submitSearch(String searchTerm) {
        if (this.videoAllFragment != null) {
            this.videoAllFragment.submitSearch(searchTerm);
        }
    }

    public void cancelSearch() {
        if (this.videoAllFragment != null) {
            this.videoAllFragment.cancelSearch();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTypes[position];
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        Bundle args = new Bundle();

        // Every tab receives all the titles plus its own index, so each fragment can find its own
        // title.
        args.putInt("TAB_INDEX", position);
        args.putStringArray("TAB_TITLES", tabTypes);
        f = new GC2_VideoFragment();
        f.setArguments(args);

        return f;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state without calling getItem,
        // so tab 0 is captured here to cover both new and restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch(position) {
            case 0:
                videoAllFragment = (GC2_VideoFragment) fragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // The comparison is by identity, so the reference is cleared only when the destroyed
        // object is the fragment currently held.
        if (object == videoAllFragment) {
            videoAllFragment = null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
