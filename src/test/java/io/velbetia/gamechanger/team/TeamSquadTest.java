/*
 * Opens the first team's Squad tab through TeamTabs, then reads each squad row as one flattened
 * text string such as "9 Tomas Reyes". tapPlayer finds a row by that text, clicks it and returns
 * the Intent it started; most tests build GC2_PlayerProfileActivity from that Intent. page waits
 * for a profile tab fragment of a given class to have a view and then returns its list. Server
 * answers are changed per test through TestSupport before the screens that use them load.
 */
package io.velbetia.gamechanger.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.fragments.squads.PlayerArticlesFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_PlayerProfileActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_PlayerProfileTabsAdapter;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_PlayerArticlesFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_PlayerVidsFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_SquadFragment;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first team's Squad tab from the app's start, and the player profile it opens. The Squad tab's
 * neighbour page is the News tab, so these run once the news area's layouts are in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSquadTest {

    private MainActivity activity;
    private RecyclerView squad;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.launchMain().get();
        // Tab 2 is Squad; setUp waits for at least one row, so every test starts with the list
        // loaded.
        squad = TeamTabs.open(activity).selectTab(2, GC2_SquadFragment.class).getView().findViewById(R.id.squad_recycler);
        TestSupport.idleUntil(() -> squad.getAdapter().getItemCount() > 0);
    }

    /** The texts of the view, joined by spaces. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(" ", texts);
    }

    /**
     * One flattened string per adapter position, in order, through TeamTabs.row.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < squad.getAdapter().getItemCount(); i++) {
            rows.add(text(TeamTabs.row(squad, i)));
        }
        return rows;
    }

    private Intent tapPlayer(String name) {
        TeamTabs.row(squad, rows().indexOf(name)).performClick();
        // The profile Intent is read from the activity's shadow, since the squad row starts it
        // from the main activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Fragment> RecyclerView page(GC2_PlayerProfileActivity profile, Class<T> type, int recyclerId) {
        // A one-element array because the lambda cannot assign a local; the last fragment of the
        // type that has a view wins, and an earlier match is kept while later fragments do not
        // qualify.
        Fragment[] page = new Fragment[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                page[0] = type.isInstance(f) && f.getView() != null ? f : page[0];
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(recyclerId);
    }

    @Test
    public void squadListsThePlayersUnderPositionHeadersAndATapOpensTheProfile() {
        assertEquals("Goalkeepers", rows().get(0));

        Intent intent = tapPlayer("1 Alan Whitby");
        assertEquals(GC2_PlayerProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The row's Player goes in the PLAYER extra and the team ID as a separate string extra.
        assertEquals("p01", ((Player) intent.getSerializableExtra("PLAYER")).getPlayerID());
        assertEquals("t1", intent.getStringExtra("TEAM_ID"));
    }

    @Test
    public void profileShowsThePlayerTheShirtLinkAndTheirVideosAndArticles() {
        Intent intent = tapPlayer("9 Tomas Reyes");
        // The player is saved as a favourite before the profile is built, so the star must be
        // visible.
        StorageUtil.getInstance(activity).saveFavouritePlayers(Arrays.asList((Player) intent.getSerializableExtra("PLAYER")));
        GC2_PlayerProfileActivity profile = Robolectric.buildActivity(GC2_PlayerProfileActivity.class, intent).setup().get();

        assertEquals("Tomas", ((TextView) profile.findViewById(R.id.player_detail_firstname)).getText().toString());
        assertEquals("Reyes", ((TextView) profile.findViewById(R.id.player_detail_surname)).getText().toString());
        assertEquals("9", ((TextView) profile.findViewById(R.id.player_detail_number)).getText().toString());
        // The squad image from image_handler_url.
        TestSupport.idleUntil(() -> ((ImageView) profile.findViewById(R.id.player_detail_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.player_detail_favourite_star).getVisibility());

        profile.findViewById(R.id.player_detail_shirt).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shirt link opens as an ACTION_VIEW Intent carrying the shop URL.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://example.org/shop/shirts", shop.getDataString());

        // "Reyes" or "Tomas" in two video titles; "Tomas Reyes" in two articles.
        RecyclerView videos = page(profile, GC2_PlayerVidsFragment.class, R.id.players_vid_recycler);
        RecyclerView articles = page(profile, GC2_PlayerArticlesFragment.class, R.id.players_articles_recycler);
        TestSupport.idleUntil(() -> videos.getAdapter() != null && articles.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals(2, articles.getAdapter().getItemCount());
    }

    @Test
    public void playerVideosAskForTheKnownNameOrSurnameOrTheFirstName() {
        String[] query = new String[1];
        // The handler only records the query and answers 500 with no body; only the request
        // matters here.
        TestSupport.serve("/video/search", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Robolectric.buildActivity(GC2_PlayerProfileActivity.class, tapPlayer("9 Tomas Reyes")).setup();
        TestSupport.idleUntil(() -> query[0] != null);
        // The regex keeps just the value of the leading query parameter, up to the first "&": the
        // surname, Reyes, OR'd with the first name, Tomas.
        assertEquals("(metaData.title:Reyes) OR (metaData.title:Tomas)", query[0].replaceAll("^query=([^&]*)&.*$", "$1"));
    }

    @Test
    public void playerArticlesHideTheirProgressWhenTheSearchFails() {
        // Only the article search fails; the fragment is loaded into the main activity, and its
        // progress view must end up GONE.
        TestSupport.answer("/api/news/search/", 500, null);
        Bundle args = new Bundle();
        args.putSerializable("PLAYER", tapPlayer("9 Tomas Reyes").getSerializableExtra("PLAYER"));
        PlayerArticlesFragment articles = new PlayerArticlesFragment();
        articles.setArguments(args);
        activity.onLoadDetailFragment(articles, "PlayerArticles");
        TestSupport.idleUntil(() -> articles.getView() != null);
        TestSupport.idleUntil(() -> articles.getView().findViewById(R.id.progress_container).getVisibility() == View.GONE);
    }

    @Test
    public void withFourTabsThePagerHoldsOnlyTheNearbyPagesAndTheSelectedOneScrolls() {
        Intent intent = tapPlayer("9 Tomas Reyes");
        GC2_PlayerProfileActivity profile = Robolectric.buildActivity(GC2_PlayerProfileActivity.class, intent).setup().get();
        ViewPager pager = profile.findViewById(R.id.viewpager);
        // A four-tab adapter is set by hand, with " Stats " passed as is.
        pager.setAdapter(new GC2_PlayerProfileTabsAdapter(profile.getSupportFragmentManager(),
                new String[]{"Bio", "Videos", " Stats ", "Articles"}, intent.getExtras()));
        TestSupport.idleFor(50);
        // With ViewPager's default offscreen limit of one, page 0 holds only itself and page 1 as
        // children.
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(1, false);
        TestSupport.idleFor(50);
        // The videos page, now selected, must have nested scrolling on.
        assertTrue(page(profile, GC2_PlayerVidsFragment.class, R.id.players_vid_recycler).isNestedScrollingEnabled());
    }

    @Test
    public void playersAreGroupedByPositionInShirtNumberOrderThenTheLoanedOut() {
        // The server lists Callum Price, who has no shirt number, between 8 Joca and 6 Noah Fenwick.
        assertEquals(Arrays.asList("Goalkeepers", "1 Alan Whitby", "13 Eddie Stroud",
                "Defenders", "2 Ryan Okafor", "4 Marcus Dunmore", "5 Liam Hartley",
                "Midfielders", "6 Noah Fenwick", "8 Joca", "Callum Price",
                "Forwards", "9 Tomas Reyes", "11 Kofi Mensah",
                "Loaned Out", "Jack Ellery (Saltmere Town)", "Owen Marsh (Copperdale City)"), rows());
        // Headers take the grid's two columns, players one.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) squad.getLayoutManager()).getSpanSizeLookup();
        // Position 0 is the Goalkeepers header, 1 is Alan Whitby and 14 is the Loaned Out header:
        // headers take 2 spans, players 1.
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(14)));
    }
}
