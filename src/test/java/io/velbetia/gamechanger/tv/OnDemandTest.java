/*
 * Drives the On Demand page through Robolectric against the stub server. Each test resets shared
 * state, opens the TV tab, switches to its second tab and finds the video home fragment, then
 * reads that page's per-tab video lists. The helpers poll the main looper with idleUntil until an
 * adapter holds an exact count, so each assertion runs only after the expected page or search
 * result has arrived. Some tests swap a server path's answer mid-test to count or fail requests,
 * and the swapped answers last until the reset in setUp.
 */
package io.velbetia.gamechanger.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_VideoHomeFragment;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The On Demand page of the TV tab: the All and section tabs, paging, search, and a video tapped. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTest {

    /**
     * Both fields are set by openOnDemand, so each test calls it before any helper below. Tests
     * that sign in or grant kSessions do that first, so the page loads with that state.
     */
    private MainActivity activity;
    private GC2_VideoHomeFragment home;

    @Before
    public void setUp() throws Exception {
        // Clears what an earlier test left behind, including answers swapped in with serve or
        // replace.
        TestSupport.reset();
    }

    /**
     * Reaches the page in three waits: the TV fragment's two tabs, then the second tab selected,
     * then a GC2_VideoHomeFragment with a view among the TV fragment's children.
     */
    private void openOnDemand() {
        activity = TestSupport.launchMain().get();
        Fragment tv = TvTestSupport.openTv(activity);
        // The TV tabs appear asynchronously, and getTabAt(1) returns null until the second tab
        // exists, so the select below needs this wait first.
        TestSupport.idleUntil(() -> ((TabLayout) tv.getView().findViewById(R.id.tabs)).getTabCount() == 2);
        ((TabLayout) tv.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idleUntil(() -> tv.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GC2_VideoHomeFragment && f.getView() != null));
        // findFirst().get() cannot come up empty here, because the wait above already found such a
        // fragment.
        home = (GC2_VideoHomeFragment) tv.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GC2_VideoHomeFragment).findFirst().get();
    }

    /** The list of a tab once it holds that many videos. */
    private RecyclerView videos(int tab, int count) {
        // A one-element array lets the lambda store the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        TestSupport.idleUntil(() -> {
            // Each page fragment carries its tab index as the TAB_INDEX argument. Fragments
            // without a view are skipped, and the last match wins.
            home.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.getArguments().getInt("TAB_INDEX") == tab)
                    .forEach(f -> list[0] = f.getView().findViewById(R.id.video_tab_recycler));
            // Waiting for the exact count, not just a non-empty list, also makes this the wait for
            // a new page or a search result. For example, videos(1, 21) returns only once the 21st
            // highlight is in the adapter.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
        // Gives the RecyclerView time to lay out the rows it just got, so
        // findViewHolderForAdapterPosition can see them.
        TestSupport.idleFor(50);
        return list[0];
    }

    private String text(RecyclerView list, int position, int id) {
        // Only laid-out rows have a view holder, so the row is scrolled to first. A row further
        // down, such as position 23 on All, would otherwise give null.
        list.scrollToPosition(position);
        TestSupport.idleFor(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAllAndEachSectionPagedThenSearchesAndCancels() {
        openOnDemand();
        TabLayout tabs = home.getView().findViewById(R.id.video_home_tabs);
        // All, plus one tab for each section the stub server returns.
        assertEquals(3, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Highlights", tabs.getTabAt(1).getText().toString());
        assertEquals("Interviews", tabs.getTabAt(2).getText().toString());

        // All: the first page of each section, each video labelled with its own section.
        RecyclerView all = videos(0, 24);
        // Row 0 comes from the first section and row 23 from the last, so the All list follows the
        // sections' tab order.
        assertEquals("Highlights", text(all, 0, R.id.video_item_category));
        assertEquals("Interviews", text(all, 23, R.id.video_item_category));

        // A section: pages of 20 while scrolling down; paging stops at its 21 videos.
        tabs.getTabAt(1).select();
        RecyclerView highlights = videos(1, 20);
        // Scrolling far past the end is what asks for the next page. 100_000 px is just larger
        // than any list height here.
        highlights.scrollBy(0, 100_000);
        videos(1, 21);
        // Each extra scroll gets 200 ms for any request to land. The count staying at 21 shows
        // that the short second page (1 video, not 20) ended paging.
        for (int i = 0; i < 3; i++) {
            highlights.scrollBy(0, 100_000);
            TestSupport.idleFor(200);
        }
        assertEquals(21, highlights.getAdapter().getItemCount());

        // Search shows on the All tab; Cancel brings the list back.
        EditText search = home.getView().findViewById(R.id.video_search_field);
        // Typing alone does not search; the keyboard's search action below runs it.
        search.setText("highlights");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search results replace the All tab's list, so tab 0 is read again, now holding 7
        // rows.
        all = videos(0, 7);
        assertEquals(0, ((ViewPager) home.getView().findViewById(R.id.video_home_viewpager)).getCurrentItem());
        assertTrue(text(all, 0, R.id.video_item_title).toLowerCase().contains("highlights"));
        assertEquals("Search Complete", ShadowToast.getTextOfLatestToast());
        home.getView().findViewById(R.id.video_search_cancel).performClick();
        // Cancel restores the full 24 rows of the All tab.
        videos(0, 24);
        assertEquals(View.GONE, home.getView().findViewById(R.id.video_search_cancel).getVisibility());
    }

    @Test
    public void aNextPageThatFailsStopsTheSpinnerAndIsAskedForAgainOnTheNextScroll() {
        openOnDemand();
        ((TabLayout) home.getView().findViewById(R.id.video_home_tabs)).getTabAt(1).select();
        RecyclerView highlights = videos(1, 20);
        // A thread-safe list, because the handler may run off the test thread while the test reads
        // the list.
        List<String> pages = new CopyOnWriteArrayList<>();
        TestSupport.serve("/video/sections", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // Only requests for the second page (pageIndex=1) are recorded.
            if (query.contains("pageIndex=1")) {
                pages.add(query);
            }
            // The first second-page request gets a 500 with no body (length -1). Later ones get an
            // empty sections list, whose JSON is exactly 15 bytes, matching the declared length.
            boolean fail = query.contains("pageIndex=1") && pages.size() == 1;
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : 15);
            exchange.getResponseBody().write(fail ? new byte[0] : "{\"sections\":[]}".getBytes());
            exchange.close();
        });

        highlights.scrollBy(0, 100_000);
        // Waits for the failed request to be seen and the refresh spinner to stop, so the next
        // scroll starts from an idle list.
        TestSupport.idleUntil(() -> pages.size() == 1 && !((SwipeRefreshLayout) highlights.getParent()).isRefreshing());
        // Scrolling up a little and then back down gives a fresh scroll past the end, which is
        // what asks for a page again.
        highlights.scrollBy(0, -200);
        highlights.scrollBy(0, 100_000);
        TestSupport.idleUntil(() -> pages.size() == 2);
        // The retry sends the same query as the failed request, so the page index did not move on
        // after the failure.
        assertEquals(pages.get(0), pages.get(1));
    }

    @Test
    public void cancellingASearchTwoTabsAwayFromAllReachesNoDestroyedAllTab() {
        openOnDemand();
        EditText search = home.getView().findViewById(R.id.video_search_field);
        search.setText("highlights");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        videos(0, 7);
        ((ViewPager) home.getView().findViewById(R.id.video_home_viewpager)).setCurrentItem(2, false);
        TestSupport.idleUntil(() -> home.getChildFragmentManager().getFragments().stream()
                .noneMatch(f -> f.getArguments().getInt("TAB_INDEX") == 0));
        // Counts every sections request made after the search is cancelled.
        AtomicInteger asked = new AtomicInteger();
        TvTestSupport.replace("/video/sections", query -> {
            asked.incrementAndGet();
            return "{\"sections\":[]}";
        });
        home.getView().findViewById(R.id.video_search_cancel).performClick();
        // This is a fixed wait, since the test checks that nothing happens during it.
        TestSupport.idleFor(500);
        assertEquals(0, asked.get());
    }

    @Test
    public void aVideoTappedOpensThePlayerWhichPlaysItWithItsKSession() {
        // Signed in, with a kSession granted for every entry, so the tapped video can play.
        TvTestSupport.login();
        TvTestSupport.grantKSessions();
        openOnDemand();
        RecyclerView all = videos(0, 24);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the player by intent, which is taken from the activity's list of
        // started intents.
        Intent intent = TvTestSupport.started(activity, TvTestSupport.to(GC2_VideoPlayerActivity.class));
        VideoData video = (VideoData) intent.getSerializableExtra("VIDEO_DATA");
        assertEquals(text(all, 0, R.id.video_item_title), video.getMetaData().getTitle());

        // Launches the player from that same intent.
        GC2_VideoPlayerActivity player = Robolectric.buildActivity(GC2_VideoPlayerActivity.class, intent).setup().get();
        VideoView view = player.findViewById(R.id.player_video_view);
        String entryId = video.getMediaData().getEntryId();
        // The expected URI is the stub server base, the entry id and that entry's kSession. The
        // wait passes once the VideoView holds exactly that URI.
        TestSupport.idleUntil(() -> (StubServer.BASE + "/video/play/" + entryId + "?ks=" + StubServer.kSessionFor(entryId))
                .equals(shadowOf(view).getVideoURIString()));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
