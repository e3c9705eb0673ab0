/*
 * Builds the tab titles from a fixed all-news title plus the saved NewsCategory names. A ViewPager
 * is backed by a FragmentStatePagerAdapter that creates one GC2_NewsFragment per tab, given only
 * its index, and the tab layout is tied to that pager. Search text goes to whichever page is
 * showing: a submit calls submitSearch on it, and emptying the field calls cancelSearch.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.models.NewsCategory;
import io.velbetia.gamechanger.utils.StorageUtil;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The news home: a tab for all news, then one per saved news category, each a GC2_NewsFragment
 * page (TAB_INDEX), and a search field that searches in the page shown.
 */
public class GC2_NewsHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private View view;
    private ViewPager viewPager;
    /**
     * Held so that currentPage can ask it for the fragment of the page being shown.
     */
    private FragmentStatePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_news_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tab 0 is all news; tab N is saved category N-1, as GC2_NewsFragment reads it.
        final List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.news_tab_all));
        List<NewsCategory> categories = StorageUtil.getInstance(getContext()).getSavedNewsCategories();
        // With no saved categories only the all-news tab exists.
        if (categories != null) {
            for (NewsCategory category : categories) {
                titles.add(category.getName());
            }
        }

        // With this behaviour only the page being shown is resumed, and the other pages stay
        // started.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The page receives only its position; GC2_NewsFragment works out its category
                // from that index.
                Bundle args = new Bundle();
                args.putInt("TAB_INDEX", position);
                GC2_NewsFragment fragment = new GC2_NewsFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        };

        viewPager = view.findViewById(R.id.news_home_pager);
        viewPager.setAdapter(adapter);
        CustomTabLayout tabLayout = view.findViewById(R.id.news_home_tabs);
        tabLayout.setupWithViewPager(viewPager);

        ((SearchView) view.findViewById(R.id.news_home_search)).setOnQueryTextListener(this);
        // Back pops the parent fragment manager's back stack, which removes this fragment if it
        // was added there.
        view.findViewById(R.id.news_home_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }

    /** The page shown; the adapter hands back the fragment it already holds for it. */
    private GC2_NewsFragment currentPage() {
        return (GC2_NewsFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        currentPage().submitSearch(query);
        // Returning false lets the SearchView go on with its own default handling of a submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the field brings the news back.
        if (newText.isEmpty()) {
            currentPage().cancelSearch();
        }
        return false;
    }
}
