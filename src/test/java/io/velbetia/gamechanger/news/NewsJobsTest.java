/*
 * Drives the news screens of the running app under Robolectric, starting each test from
 * MainActivity launched in setUp. openNewsHome taps "View all" on the Latest list to reach the
 * news home fragment, and listOf and page reach each tab's GC2_NewsFragment and its list from
 * there. Taps never open screens themselves: nextStarted pops the Intent a tap started and checks
 * its target, and openArticle builds the NativeNewsActivity from that Intent. layOut gives a list
 * a very tall frame so that every position gets a view holder. row, rowNames and articleList are
 * shared with NewsRulesTest.
 */
package io.velbetia.gamechanger.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.auth.sports_alliance.SportsAllianceLoginActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_NewsFragment;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news jobs, each from the app's start: news home, search, article, taps in an article, the vote. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * The vote row must show exactly this text, both right after a vote and when the same article
     * is opened again.
     */
    static final String COUNTED = "Your vote has been counted - We will announce the winner soon";

    /**
     * Set anew before every test; openNewsHome reads the Latest list and the news home fragment
     * through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        main = TestSupport.launchMain().get();
    }

    @Test
    public void newsHomeShowsATabPerCategoryWithSizedPagedRowsAndRefreshReloadsPageOne() {
        Fragment home = openNewsHome();
        TabLayout tabs = home.getView().findViewById(R.id.news_home_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Club News", tabs.getTabAt(1).getText().toString());

        // 11 stories, newest first: large, 4 medium (one column each), 2 large, then small
        RecyclerView all = listOf(home, 0, 11);
        assertEquals(Arrays.asList(0, 1, 1, 1, 1, 0, 0, 2, 2, 2, 2), viewTypes(all));
        GridLayoutManager grid = (GridLayoutManager) all.getLayoutManager();
        // A medium row at position 1 takes one span and a small row at position 7 takes two, so
        // two medium rows share the width that one small row fills.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(7));

        ((ViewPager) home.getView().findViewById(R.id.news_home_pager)).setCurrentItem(2);
        // The return value is unused; selecting pager page 2 must make that tab load exactly four
        // rows, or listOf never finds them.
        listOf(home, 2, 4);

        // Pull to refresh asks for page 1 again (page 0 is refused by the server)
        RecyclerView.Adapter<?> before = all.getAdapter();
        page(home, 0).onRefresh();
        TestSupport.idleUntil(() -> all.getAdapter() != before && all.getAdapter().getItemCount() == 11);

        // Scrolling near the end asks for the next page
        List<String> asked = new CopyOnWriteArrayList<>();
        TestSupport.serve("/api/news/", ex -> {
            asked.add(ex.getRequestURI().getQuery());
            // A declared length of 2 matches the two bytes of "[]", so the next page arrives as an
            // empty list.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("[]".getBytes());
            ex.close();
        });
        // Unlike layOut, this gives the list an 800 px frame, so scrolling by 5000 reaches the end
        // of the 11 rows; after page 1 the next request must be page=2&size=12.
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 800);
        all.scrollBy(0, 5000);
        TestSupport.idleUntil(() -> asked.contains("page=2&size=12"));
    }

    @Test
    public void searchShowsTheCountAndResultsAndCancelBringsTheListBack() {
        Fragment home = openNewsHome();
        SearchView search = home.getView().findViewById(R.id.news_home_search);
        RecyclerView all = listOf(home, 0, 11);

        search.setQuery("reyes", true);
        // Four items: a header row (view type 3) followed by the three hits, with 3 as the
        // header's count.
        TestSupport.idleUntil(() -> all.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList(3, 0, 1, 1), viewTypes(all));
        assertEquals("3", headerCount(all));

        // Clearing the query without submitting restores the 11 stories, checked by the large
        // first row (type 0) replacing the header.
        search.setQuery("", false);
        TestSupport.idleUntil(() -> all.getAdapter().getItemCount() == 11 && all.getAdapter().getItemViewType(0) == 0);

        search.setQuery("no such words", true);
        // With no hits only the header is left, and it shows 0.
        TestSupport.idleUntil(() -> all.getAdapter().getItemCount() == 1);
        assertEquals("0", headerCount(all));
    }

    @Test
    public void anArticleShowsARowPerBlockThenRelatedAndASearchHitLoadsBySlug() {
        Fragment home = openNewsHome();
        NativeNewsActivity guide = openArticle(listOf(home, 0, 11), 2);
        // One holder per content block of the article, in order, then RelatedNewsViewHolder as the
        // last row.
        assertEquals(Arrays.asList("WebViewHolder", "GalleryViewHolder", "ClubTvViewHolder", "YoutubeViewHolder",
                "VimeoViewHolder", "AccordionViewHolder", "FormViewHolder", "PromoViewHolder", "AllFixturesViewHolder",
                "WebViewHolder", "WebViewHolder", "WebViewHolder", "WebViewHolder", "WebViewHolder", "WebViewHolder",
                "RelatedNewsViewHolder"), rowNames(guide));
        // Row 15 is the related-news row; its own list must hold three items and have laid-out
        // children before child 0 is read.
        RecyclerView related = nested(guide, 15, R.id.related_news_recycler, 3);
        assertEquals("Cup tie: Brackenmoor v Fernbridge live",
                ((TextView) related.getChildAt(0).findViewById(R.id.news_item_title)).getText().toString());

        ((SearchView) home.getView().findViewById(R.id.news_home_search)).setQuery("greywick", true);
        // Two rows: the search header at 0 and the single hit at 1, which is the one opened.
        RecyclerView all = listOf(home, 0, 2);
        NativeNewsActivity report = openArticle(all, 1);
        // The guide's rows are read with no wait, but this article's list only gets an adapter
        // later, so its rows are read after that.
        TestSupport.idleUntil(() -> articleList(report).getAdapter() != null);
        assertEquals(Arrays.asList("WebViewHolder", "ImageViewHolder", "QuoteViewHolder", "FootballBasicLineupViewHolder",
                "FootballBasicMatchStatsViewHolder", "HorizontalLineViewHolder", "PlayerOfTheMatchViewHolder",
                "FixturesListViewHolder", "RelatedNewsViewHolder"), rowNames(report));
    }

    @Test
    public void tapsInAnArticleOpenTheirTargets() {
        NativeNewsActivity guide = openArticle(listOf(openNewsHome(), 0, 11), 2);

        // Each nextStarted call pops the Intent of the tap just made, so every tap here is checked
        // before the next one.
        nested(guide, 15, R.id.related_news_recycler, 3).getChildAt(0).performClick();
        assertEquals("cup-tie-live-updates", ((News) nextStarted(NativeNewsActivity.class).getSerializableExtra("NEWS_ITEM")).getPostSlug());

        // Tapping the second thumbnail opens a dialog whose pager must start on that image,
        // position 1; the pager is laid out first so it has visible items.
        nested(guide, 1, R.id.news_gallery_recycler, 3).getChildAt(1).performClick();
        RecyclerView pager = ShadowDialog.getLatestDialog().findViewById(R.id.news_gallery_pager);
        layOut(pager);
        assertEquals(1, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());

        ViewGroup fixtures = row(guide, 8).findViewById(R.id.news_fixtures_container);
        // Row 8's fixtures container fills in only after a load, so the tap waits for a first
        // child.
        TestSupport.idleUntil(() -> fixtures.getChildCount() > 0);
        fixtures.getChildAt(0).performClick();
        assertTrue(nextStarted(MatchCentreActivity.class).getSerializableExtra("FIXTURE_DATA") instanceof Fixture);

        row(guide, 2).findViewById(R.id.news_video_play).performClick();
        assertEquals("0_v02", nextStarted(GC2_VideoPlayerActivity.class).getStringExtra("VIDEO_ID"));

        row(guide, 7).findViewById(R.id.promo_button).performClick();
        // The promo button's Intent is read directly because only its data URL is checked, not a
        // target class.
        assertEquals("https://example.org/tickets/m104", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        row(guide, 2).findViewById(R.id.news_video_sign_in).performClick();
        nextStarted(SportsAllianceLoginActivity.class);
    }

    @Test
    public void playerOfTheMatchVoteIsPostedAndRemembered() {
        // The same Intent builds the article twice, so the second build shows the vote kept from
        // the first.
        Intent article = openArticleIntent(listOf(openNewsHome(), 0, 11), 4);
        NativeNewsActivity report = Robolectric.buildActivity(NativeNewsActivity.class, article).setup().get();
        View potm = row(report, 6);
        // The submit button becomes visible once the vote state has loaded; at that point the
        // login prompt shows as well.
        TestSupport.idleUntil(() -> potm.findViewById(R.id.potm_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, potm.findViewById(R.id.potm_login_container).getVisibility());
        potm.findViewById(R.id.potm_login_button).performClick();
        nextStarted(SportsAllianceLoginActivity.class);

        potm.findViewById(R.id.potm_submit).performClick();
        // Submitting with no player chosen posts this toast and no vote.
        assertEquals("Please select a player", ShadowToast.getTextOfLatestToast());

        // The whole article list is laid out so that the nested players list gets children that
        // can be clicked.
        layOut(articleList(report));
        RecyclerView players = potm.findViewById(R.id.potm_vote_recycler);
        assertEquals(5, players.getAdapter().getItemCount());
        players.getChildAt(1).performClick();
        potm.findViewById(R.id.potm_submit).performClick();
        TextView message = potm.findViewById(R.id.potm_message);
        TestSupport.idleUntil(() -> COUNTED.equals(message.getText().toString()));

        NativeNewsActivity again = Robolectric.buildActivity(NativeNewsActivity.class, article).setup().get();
        // No vote is made in this second activity; the counted message must come back on its own.
        TextView remembered = row(again, 6).findViewById(R.id.potm_message);
        TestSupport.idleUntil(() -> COUNTED.equals(remembered.getText().toString()));
    }

    // ---- helpers ----

    /** "View all" on the Latest tab. */
    private Fragment openNewsHome() {
        // "View all" exists only after the Latest list has bound and laid out its rows, so layOut
        // runs inside every check.
        RecyclerView latest = main.findViewById(R.id.latest_recycler);
        TestSupport.idleUntil(() -> {
            layOut(latest);
            return latest.findViewById(R.id.latest_view_all) != null;
        });
        latest.findViewById(R.id.latest_view_all).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("GC2_NewsHomeFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("GC2_NewsHomeFragment");
    }

    /**
     * Matches a child fragment by its TAB_INDEX argument and returns null while that tab's
     * fragment does not exist yet; every child fragment must have arguments.
     */
    private static GC2_NewsFragment page(Fragment home, int tab) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("TAB_INDEX") == tab) {
                return (GC2_NewsFragment) f;
            }
        }
        return null;
    }

    /** The list of a news tab once it holds that many rows. */
    private static RecyclerView listOf(Fragment home, int tab, int rows) {
        // Both the tab's fragment and its view must exist before its list can be looked up.
        TestSupport.idleUntil(() -> page(home, tab) != null && page(home, tab).getView() != null);
        RecyclerView list = page(home, tab).getView().findViewById(R.id.news_recycler);
        // Waits for the exact row count, then lays out so holders exist for every position.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        layOut(list);
        return list;
    }

    /**
     * Reads types from the adapter, not from views, so it needs no layout and covers every
     * position.
     */
    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * Row 0 must be the search header; the list is laid out first so that child 0 exists.
     */
    private static String headerCount(RecyclerView list) {
        layOut(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.news_search_header_count)).getText().toString();
    }

    /**
     * 1080 by 100,000 px, exactly, so every row of these lists fits and
     * findViewHolderForAdapterPosition returns a holder for any position.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
    }

    /**
     * Clicks the row's item view, then returns the NativeNewsActivity Intent that the click
     * started.
     */
    private Intent openArticleIntent(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(NativeNewsActivity.class);
    }

    private NativeNewsActivity openArticle(RecyclerView list, int position) {
        return Robolectric.buildActivity(NativeNewsActivity.class, openArticleIntent(list, position)).setup().get();
    }

    static RecyclerView articleList(NativeNewsActivity article) {
        return article.findViewById(R.id.news_article_recycler);
    }

    /**
     * Lays out again on every call so rows bound since the last layout also have holders.
     */
    static View row(NativeNewsActivity article, int position) {
        RecyclerView list = articleList(article);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Holder simple class names in adapter order, one per item.
     */
    static List<String> rowNames(NativeNewsActivity article) {
        RecyclerView list = articleList(article);
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(list.findViewHolderForAdapterPosition(i).getClass().getSimpleName());
        }
        return names;
    }

    /** A list inside an article row, once it holds that many items and shows them. */
    private static RecyclerView nested(NativeNewsActivity article, int position, int id, int items) {
        // The row is looked up again on every check, and the check needs children so that callers
        // can read getChildAt(0).
        TestSupport.idleUntil(() -> {
            RecyclerView inner = row(article, position).findViewById(id);
            return inner.getAdapter() != null && inner.getAdapter().getItemCount() == items && inner.getChildCount() > 0;
        });
        return row(article, position).findViewById(id);
    }

    /**
     * Pops the next Intent started on the application and fails unless it targets the given
     * activity class.
     */
    private static Intent nextStarted(Class<?> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
