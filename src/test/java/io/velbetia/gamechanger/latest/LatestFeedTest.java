/*
 * Runs the Latest tab from the app's start against the stub server. launch waits until the first
 * load has stopped the spinner and filled the list, then finds the GC2_LatestFragment. row()
 * builds a fresh bound holder for a position; its class names the row kind, and its views and taps
 * are those of that row. refresh calls onRefresh, waits for the new adapter and then for the
 * reload's answers. The AnalyticsEvents shadow collects sent events in SENT, which setUp clears.
 * The tests cover row order, paging, the featured-match timer, taps and failing answers.
 */
package io.velbetia.gamechanger.latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import io.velbetia.gamechanger.AnalyticsEvents;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_LatestFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_NewsHomeFragment;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Latest tab, from the app's start, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class LatestFeedTest {

    /**
     * Row kinds in the order the stub's data gives at launch, with the matches scroller second.
     * The other orders below are written out in full.
     */
    private static final List<String> TODAY_ORDER = Arrays.asList("LiveStreaming", "MatchesScroller", "NewsHero",
            "FeaturedScroller", "AggregatedHeader", "AggregatedFeed");

    private MainActivity activity;
    private GC2_LatestFragment latest;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        AnalyticsEvents.SENT.clear();
    }

    /**
     * Each recorded event starts with its name and a space. Matching on the name plus the space
     * keeps a name from also matching a longer name that begins the same way.
     */
    private static boolean sent(String event) {
        return AnalyticsEvents.SENT.stream().anyMatch(e -> e.startsWith(event + " "));
    }

    private void launch() {
        activity = TestSupport.launchMain().get();
        recycler = activity.findViewById(R.id.latest_recycler);
        // The fragment is looked up only after the feed has loaded.
        waitForFeed();
        // Searches the main fragment's child fragments for the Latest one, keeping the last match.
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN)
                .getChildFragmentManager().getFragments()) {
            if (fragment instanceof GC2_LatestFragment) {
                latest = (GC2_LatestFragment) fragment;
            }
        }
    }

    private void waitForFeed() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.latest_swipe_refresh);
        // Loaded means the spinner has stopped and an adapter with at least one row is set.
        TestSupport.idleUntil(() -> !swipe.isRefreshing() && recycler.getAdapter() != null
                && recycler.getAdapter().getItemCount() > 0);
    }

    /** The holder kind of each row, e.g. "NewsHero". */
    private List<String> rows() {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Drops the ViewHolder suffix from the holder's class name, so NewsHeroViewHolder
            // becomes NewsHero.
            kinds.add(row(i).getClass().getSimpleName().replace("ViewHolder", ""));
        }
        return kinds;
    }

    /** A new holder bound to row i: its views and taps are those the list shows. */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder row(int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // The holder is made and bound through the adapter alone and never attached to the list,
        // so any row can be read without layout. Each call gives a fresh holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    private ViewGroup cards(int row) {
        // The first child of a row's item view is the container whose children are the cards, such
        // as the match cards of row 1.
        return (ViewGroup) ((ViewGroup) row(row).itemView).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void refresh() {
        // A reload sets a new adapter, so waiting for a different instance proves the reload began
        // before waitForFeed checks the list.
        RecyclerView.Adapter<?> before = recycler.getAdapter();
        latest.onRefresh();
        TestSupport.idleUntil(() -> recycler.getAdapter() != before);
        waitForFeed();
        // Every answer of the reload is in.
        TestSupport.idleFor(1000);
    }

    private List<String> feedTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = row(i).itemView;
            // Only feed rows carry this id. Scrolling adds one such row for each loaded page,
            // holding that page's cards.
            if (row.getId() == R.id.latest_feed_container) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    titles.add(text(((ViewGroup) row).getChildAt(j), R.id.latest_card_title));
                }
            }
        }
        return titles;
    }

    // ---- Jobs ----

    @Test
    public void latestShowsLiveRowMatchesNewsAndFeedFromTheServer() {
        launch();

        assertEquals(TODAY_ORDER, rows());
        Fixture featured = StorageUtil.getInstance(activity).getFeaturedMatch();
        // Row 1 is the matches scroller, and its first card is the featured match, titled with the
        // home team's name.
        String firstCard = text(cards(1).getChildAt(0), R.id.latest_card_title);
        assertTrue(firstCard, firstCard.contains(featured.getTeamData().get(0).getTeamName()));
        assertTrue(text(row(0).itemView, R.id.latest_live_title).length() > 0);
        assertTrue(text(row(2).itemView, R.id.latest_hero_title).length() > 0);
        // The feed row for page 1 holds four cards.
        assertEquals(4, ((ViewGroup) row(5).itemView).getChildCount());
        assertTrue(sent("Latest_Screen_Views"));
    }

    @Test
    public void pullToRefreshReloadsTheFeedOnce() {
        launch();
        List<String> titles = feedTitles();

        // A refresh must rebuild the same rows and the same feed, not add a second copy of the
        // first page.
        refresh();

        assertEquals(TODAY_ORDER, rows());
        assertEquals(titles, feedTitles());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheLast() {
        launch();

        // Pages 1 to 3 hold the server's 10 items; page 4 is empty.
        TestSupport.idleUntil(() -> {
            // Each poll scrolls to the end, which asks for the next page. Pages 1 to 3 add one
            // feed row each, so the list grows from 6 rows to 9.
            recycler.scrollBy(0, 100_000);
            return recycler.getAdapter().getItemCount() == TODAY_ORDER.size() + 3;
        });
        // One more scroll after the empty page 4 adds no row.
        recycler.scrollBy(0, 100_000);
        TestSupport.idleFor(500);
        assertEquals(TODAY_ORDER.size() + 3, recycler.getAdapter().getItemCount());

        List<String> titles = feedTitles();
        assertEquals(10, titles.size());
        // Ten titles, all distinct, so no page was loaded twice.
        assertEquals(10, new HashSet<>(titles).size());
    }

    @Test
    public void featuredMatchIsRefreshedEveryMinute() {
        launch();
        // Lets the launch's remaining answers settle before the stored match is changed.
        TestSupport.idleFor(1000);
        StorageUtil storage = StorageUtil.getInstance(activity);
        Fixture featured = storage.getFeaturedMatch();
        String home = featured.getTeamData().get(0).getTeamName();
        // Stores the featured match with another home-team name. The refresh then shows that name,
        // because the list reads the stored match.
        featured.getTeamData().get(0).setTeamName("Earlier Home");
        storage.saveFeaturedMatch(new Gson().toJson(featured));
        refresh();
        assertTrue(text(cards(1).getChildAt(0), R.id.latest_card_title).contains("Earlier Home"));

        // Advancing the main looper's clock by 60 seconds fires the minute timer. The timer loads
        // the match from the server again and stores it, so the edited name is replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.idleUntil(() -> text(cards(1).getChildAt(0), R.id.latest_card_title).contains(home));
        assertEquals(home, storage.getFeaturedMatch().getTeamData().get(0).getTeamName());
    }

    @Test
    public void tapsOpenTheirScreensAndSendTheirEvents() {
        launch();
        // Live, matches, hero, featured, header, feed page 1: news, video, promo, social.
        ViewGroup feed = (ViewGroup) row(5).itemView;

        // The hero opens the native article with the hero's News item.
        row(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(text(row(2).itemView, R.id.latest_hero_title), ((News) intent.getSerializableExtra("NEWS_ITEM")).getPostTitle());

        feed.getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GC2_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The second feed card is a video and opens the player with its id.
        assertEquals("0_v02", intent.getSerializableExtra("VIDEO_ID"));

        // The featured match card opens the match centre with that fixture.
        cards(1).getChildAt(0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchCentreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(StorageUtil.getInstance(activity).getFeaturedMatch().getMatchID(),
                ((Fixture) intent.getSerializableExtra("FIXTURE_DATA")).getMatchID());

        // The promo and social cards each start a view of their own link.
        feed.getChildAt(2).performClick();
        assertEquals("https://example.org/tickets/m104", shadowOf(activity).getNextStartedActivity().getDataString());
        feed.getChildAt(3).performClick();
        assertEquals("https://example.org/social/p/1001", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.latest_toolbar_account).performClick();
        assertEquals(GC2_AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both the promo card and the account button sent their events.
        assertTrue(sent("Promo_Selected") && sent("Latest_Account_Button"));

        // View all in the header row swaps in the news home fragment, which is found by its tag.
        row(4).itemView.findViewById(R.id.latest_view_all).performClick();
        TestSupport.idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("GC2_NewsHomeFragment") instanceof GC2_NewsHomeFragment);

        // Tapping the live row selects the third bottom tab.
        row(0).itemView.performClick();
        TestSupport.idleFor(100);
        assertEquals(2, TestSupport.bottomTabs(activity).getSelectedTabPosition());
    }

    // ---- Rules ----

    @Test
    public void matchesScrollerFollowsTheFeaturedMatchDayAndTheSeason() {
        launch();
        TestSupport.idleFor(1000);
        StorageUtil storage = StorageUtil.getInstance(activity);

        Fixture featured = storage.getFeaturedMatch();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Sets kick-off two days from now, in UTC. With the match day moved away, a refresh puts
        // the matches scroller after the featured scroller.
        featured.setKickOffUTC(utc.format(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        storage.saveFeaturedMatch(new Gson().toJson(featured));
        refresh();
        assertEquals(Arrays.asList("LiveStreaming", "NewsHero", "FeaturedScroller", "MatchesScroller",
                "AggregatedHeader", "AggregatedFeed"), rows());

        // Once the season has ended, the matches scroller is left out entirely.
        storage.saveSeasonEnded(true);
        refresh();
        assertEquals(Arrays.asList("LiveStreaming", "NewsHero", "FeaturedScroller", "AggregatedHeader",
                "AggregatedFeed"), rows());
    }

    @Test
    public void streamPlayErrorShowsTheFeedWithoutTheLiveRow() {
        // A server error on stream-play drops only the live row.
        TestSupport.answer("/api/stream-play", 500, null);
        launch();

        assertEquals(TODAY_ORDER.subList(1, TODAY_ORDER.size()), rows());
    }

    @Test
    public void withoutFeaturedNewsTheRestOfThePageShows() {
        // An empty featured-news answer removes both the hero and the featured scroller.
        TestSupport.answer("/api/news/featured", 200, "[]");
        launch();

        assertEquals(Arrays.asList("LiveStreaming", "MatchesScroller", "AggregatedHeader", "AggregatedFeed"), rows());
    }

    @Test
    public void withoutASavedTeamOrATableTheFeedShowsWithoutTheMatchesScroller() {
        launch();
        StorageUtil storage = StorageUtil.getInstance(activity);
        List<String> withoutMatches = Arrays.asList("LiveStreaming", "NewsHero", "FeaturedScroller", "AggregatedHeader", "AggregatedFeed");

        // The Women first: the server has no table for them (404), and their fixtures come last.
        TestSupport.serve("/api/fixtures", exchange -> {
            // Delays the fixtures answer by half a second so that it arrives last. If the sleep is
            // cut short, the interrupt flag is restored.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of 2 matches the two-byte body.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        // Reversing the saved teams puts the team without a table first.
        List<Team> teams = storage.getSavedTeamsListData();
        Collections.reverse(teams);
        storage.saveTeamsListData(new Gson().toJson(teams));
        refresh();
        assertEquals(withoutMatches, rows());

        // With no saved team at all, the matches scroller is also left out.
        storage.saveTeamsListData("[]");
        refresh();
        assertEquals(withoutMatches, rows());
    }

    @Test
    public void newsErrorsStopTheSpinnerAndAFailedNextPageIsAskedForAgain() {
        launch();
        List<String> pages = new CopyOnWriteArrayList<>();
        // Records each request's query. The first request gets a 500 with no body and later ones
        // an empty page.
        TestSupport.serve("/api/feed", exchange -> {
            pages.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(pages.size() == 1 ? 500 : 200, pages.size() == 1 ? -1 : 2);
            exchange.getResponseBody().write(pages.size() == 1 ? new byte[0] : "[]".getBytes());
            exchange.close();
        });
        recycler.scrollBy(0, 100_000);
        TestSupport.idleUntil(() -> pages.size() == 1);
        // Lets the failed answer be handled before the next scroll.
        TestSupport.idleFor(500);
        // Scrolling back a little and then to the end again asks for the page once more.
        recycler.scrollBy(0, -200);
        recycler.scrollBy(0, 100_000);
        TestSupport.idleUntil(() -> pages.size() == 2);
        // Both requests ask for page 2, so a failed page is asked for again rather than skipped.
        assertEquals(Arrays.asList("page=2", "page=2"), pages);

        // With featured news failing, a refresh must still stop the spinner.
        TestSupport.answer("/api/news/featured", 500, null);
        latest.onRefresh();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.latest_swipe_refresh);
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void scrollingToTheEndOnATabletLoadsTheNextPage() {
        launch();
        int count = recycler.getAdapter().getItemCount();

        recycler.scrollBy(0, 100_000);
        // On the sw600dp layout, one scroll to the end also adds exactly one feed row.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() == count + 1);
    }
}
