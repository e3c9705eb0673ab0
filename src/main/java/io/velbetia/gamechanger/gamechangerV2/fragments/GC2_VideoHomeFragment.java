/*
 * Builds the On Demand screen: a ViewPager whose tab titles are "All" followed by the name of each
 * video section read from StorageUtil, with a CustomTabLayout linked to the pager. A search field
 * sends its text to the tabs adapter when the keyboard's search action fires, and it switches to
 * the first tab. A cancel button clears the field and the search. OnCategorySelect lets a caller
 * move the pager to the tab whose title matches a section's name, so the titles list has to stay
 * in the same order as the adapter's pages.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewpager.widget.ViewPager;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_VideoTabsAdapter;
import io.velbetia.gamechanger.models.stream_amg_video.VideoFeed;
import io.velbetia.gamechanger.models.stream_amg_video.VideoSection;
import io.velbetia.gamechanger.utils.StorageUtil;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * On Demand: an "All" tab plus one tab per saved video section, and a search field whose results
 * show on the All tab.
 */
public class GC2_VideoHomeFragment extends BaseFragment implements GC2_VideoFragment.OnCategorySelectListener {

    /**
     * The inflated root, kept so that onActivityCreated can find the pager, tab and search views
     * after onCreateView has returned.
     */
    private View view;
    private ViewPager viewPager;
    private GC2_VideoTabsAdapter adapter;
    /**
     * Tab titles in page order: index 0 is the All tab and index n is section n-1.
     * OnCategorySelect depends on this order to turn a section name into a page index.
     */
    private final List<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_video_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared first because the field lives as long as the fragment instance, and appending
        // again when the view is rebuilt would duplicate the titles.
        titles.clear();
        titles.add(getString(R.string.video_tab_all));
        // When no sections are saved, only the All tab is built.
        VideoFeed videoSections = StorageUtil.getInstance(getContext()).getVideoSections();
        if (videoSections != null) {
            for (VideoSection section : videoSections.getSections()) {
                titles.add(section.getName());
            }
        }

        // The child fragment manager is used because the pages are fragments nested inside this
        // one. The adapter receives a snapshot array of titles, so later changes to titles do not
        // reach it.
        adapter = new GC2_VideoTabsAdapter(getChildFragmentManager(), titles.toArray(new String[0]));
        viewPager = view.findViewById(R.id.video_home_viewpager);
        viewPager.setAdapter(adapter);
        CustomTabLayout tabLayout = view.findViewById(R.id.video_home_tabs);
        tabLayout.setupWithViewPager(viewPager);

        final AppCompatEditText searchField = view.findViewById(R.id.video_search_field);
        final View cancelButton = view.findViewById(R.id.video_search_cancel);
        // Only IME_ACTION_SEARCH is consumed. Returning false for any other action lets the field
        // handle it as usual.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search results only reach the All tab.
                viewPager.setCurrentItem(0);
                adapter.submitSearch(searchField.getText().toString());
                cancelButton.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        });
        // Clearing the text, hiding the button and cancelling the search together put the screen
        // back in its unsearched state, and the pager stays on whichever tab is current.
        cancelButton.setOnClickListener(v -> {
            searchField.setText(null);
            cancelButton.setVisibility(View.GONE);
            adapter.cancelSearch();
        });
    }

    @Override
    public void OnCategorySelect(VideoSection videoSection) {
        // indexOf returns the first match, so when two sections share a name, both lead to the
        // earlier tab. It returns -1 when no title matches, and ViewPager clamps a negative index
        // to the first page.
        viewPager.setCurrentItem(titles.indexOf(videoSection.getName()));
    }
}
