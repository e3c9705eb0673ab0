/*
 * Robolectric tests that launch the main activity and check the Buy and More tab menus. Each grid
 * is compared item by item against the raw JSON menu data, which is parsed here with Gson. Taps go
 * through tap(), which finds a laid-out card by its title text and clicks it. The results are then
 * read back from the fragment manager, from the shadow activity's started intents and from
 * AnalyticsEvents.SENT. Tests that open links must call installCustomTabsProvider() before
 * tapping, so the started intent can be checked as a Custom Tab.
 */
package io.velbetia.gamechanger.menus;

import io.velbetia.gamechanger.AnalyticsEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_MenuAdapter;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_BuyFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_MenuFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_NewsHomeFragment;
import io.velbetia.gamechanger.models.MenuOption;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The Buy and More menus, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class MenusTest {

    /**
     * Positions of the Buy and More tabs in the bottom tab bar, passed to getTabAt in
     * menuFragment.
     */
    private static final int BUY_TAB = 3;
    private static final int MORE_TAB = 4;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Shared test state and recorded events are cleared before launch, so assertions on SENT
        // only see events sent during this test.
        TestSupport.reset();
        AnalyticsEvents.SENT.clear();
        activity = TestSupport.launchMain().get();
    }

    @Test
    public void buyAndMoreTabsShowTheirMenuGrids() {
        // Both tabs run the same checks; only the raw menu file differs: the Buy tab reads
        // gc2_buy_menu_data and the More tab reads gc2_main_menu_data.
        for (int tab : new int[]{BUY_TAB, MORE_TAB}) {
            RecyclerView grid = menuGrid(tab);
            List<MenuOption> options = menu(tab == BUY_TAB ? R.raw.gc2_buy_menu_data : R.raw.gc2_main_menu_data);
            assertEquals(options.size(), grid.getAdapter().getItemCount());
            GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
            // The grid has two columns, so a span size of 2 is a whole row.
            assertEquals(2, layout.getSpanCount());

            for (int i = 0; i < options.size(); i++) {
                MenuOption option = options.get(i);
                // findViewHolderForAdapterPosition only returns a holder for a laid-out item;
                // menuGrid waited until every item had a child view, so no lookup here returns
                // null.
                View card = grid.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(option.getTitle(), ((TextView) card.findViewById(R.id.menu_option_title)).getText().toString());
                // The card colour must equal the JSON colour string run through Color.parseColor,
                // so each backgroundColor in the data must be in a form that method accepts.
                assertEquals(Color.parseColor(option.getBackgroundColor()),
                        ((CardView) card.findViewById(R.id.menu_option_card)).getCardBackgroundColor().getDefaultColor());
                assertEquals(View.VISIBLE, card.findViewById(R.id.menu_option_icon).getVisibility());
                assertEquals(View.VISIBLE, card.findViewById(R.id.menu_option_gradient).getVisibility());
                // a hero item fills the row at the hero height
                assertEquals(option.isHero() ? 2 : 1, layout.getSpanSizeLookup().getSpanSize(i));
                if (option.isHero()) {
                    // A hero card is as wide as the grid's inner width, that is, the grid width
                    // minus its left and right padding. For example, a 1080 px grid with 16 px
                    // padding on each side needs a 1048 px card.
                    assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), card.getWidth());
                    assertEquals((int) activity.getResources().getDimension(R.dimen.menu_option_height_hero),
                            card.findViewById(R.id.menu_option_card).getHeight());
                }
            }
        }
    }

    @Test
    public void fragmentItemsOpenTheirScreensOverTheTabsAndBackReturns() {
        // Needed up front because the Follow Us step below expects its YouTube button to start a
        // Custom Tab.
        installCustomTabsProvider();
        // titles and tags are parallel arrays: index i pairs a menu title with the tag of the
        // screen it opens. The branches below rely on this order: 0 and 1 are web pages, 2 is the
        // social links and 3 is news.
        String[] titles = {"Tickets", "Shop", "Follow Us", "News"};
        String[] tags = {"TicketsFragmentV2", "ShopFragmentV2", "SocialLinksFragment", FragmentTypes.GC2_NEWS_HOME};
        for (int i = 0; i < titles.length; i++) {
            tap(menuGrid(MORE_TAB), titles[i]);
            Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], screen);
            // The detail screen is shown over the tab host, so it is resumed and visible while the
            // main fragment is hidden.
            assertTrue(screen.isResumed() && !screen.isHidden());
            assertTrue(mainFragment().isHidden());

            if (i < 2) {
                // Tickets (i 0) and Shop (i 1) load a web view, and its last URL must be the
                // matching string resource.
                WebView page = screen.getView().findViewById(R.id.menu_page_web_view);
                assertEquals(activity.getString(i == 0 ? R.string.menu_tickets_url : R.string.menu_shop_url),
                        shadowOf(page).getLastLoadedUrl());
            } else if (i == 2) {
                // the club's social links, each opening in a Custom Tab
                List<String> urls = Arrays.asList(activity.getResources().getStringArray(R.array.menu_social_urls));
                // The screen root holds one child per social URL plus one more view.
                assertEquals(urls.size() + 1, ((ViewGroup) screen.getView()).getChildCount());
                tapButton(screen.getView(), "YouTube");
                // The YouTube button is expected to open the fourth entry, at index 3, of
                // menu_social_urls.
                assertCustomTab(urls.get(3));
            } else {
                assertTrue(screen instanceof GC2_NewsHomeFragment);
            }

            // Back must pop the detail screen. idleFor runs before the tag lookup, so the pop has
            // been carried out by the time the tag is checked.
            activity.getOnBackPressedDispatcher().onBackPressed();
            TestSupport.idleFor(50);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            assertTrue(mainFragment().isVisible());
            // Each tap records a Menu_Item_Selected event carrying the item's title, in the form
            // built by menuEvent.
            assertTrue(AnalyticsEvents.SENT.contains(menuEvent(titles[i])));
        }
    }

    @Test
    public void linkItemsOpenInACustomTabAndEveryTapIsReported() {
        installCustomTabsProvider();
        tap(menuGrid(MORE_TAB), "Club Website");
        assertCustomTab("http://127.0.0.1:8765/club/");
        // The tap's event is compared with the last element of SENT, so no other event may be
        // recorded after it.
        assertEquals(menuEvent("Club Website"), AnalyticsEvents.SENT.get(AnalyticsEvents.SENT.size() - 1));
    }

    @Test
    public void buyFragmentOverTheTabsShowsTheBuyMenuAndOpensItsItems() {
        installCustomTabsProvider();
        // Opens the Buy screen directly as a detail fragment over the tabs, under the tag that is
        // looked up next.
        activity.onLoadDetailFragment(new GC2_BuyFragment(), "GC2_BuyFragment");
        TestSupport.idleFor(50);
        Fragment buy = activity.getSupportFragmentManager().findFragmentByTag("GC2_BuyFragment");
        assertTrue(buy.isVisible());
        RecyclerView grid = buy.getView().findViewById(R.id.menu_recycler);
        assertEquals(menu(R.raw.gc2_buy_menu_data).size(), grid.getAdapter().getItemCount());

        tap(grid, "TV Packages");
        assertCustomTab("http://127.0.0.1:8765/samg/packages");
        assertTrue(AnalyticsEvents.SENT.contains(menuEvent("TV Packages")));
    }

    @Test
    public void menuRules() {
        // every item of both menus names a screen the menu opens, or a link, and art that exists
        List<String> screens = Arrays.asList("TicketsFragmentV2", "ShopFragmentV2", "SocialLinksFragment", "GC2_NewsHomeFragment");
        // A named fragment must be one of the four screens; an item without one needs a link.
        // getIdentifier returns 0 for a missing resource, so the icon must exist as a drawable and
        // the background image as a mipmap.
        for (int menu : new int[]{R.raw.gc2_buy_menu_data, R.raw.gc2_main_menu_data}) {
            for (MenuOption option : menu(menu)) {
                assertTrue(option.getTitle(), option.getFragment() == null ? option.getLink() != null : screens.contains(option.getFragment()));
                assertTrue(activity.getResources().getIdentifier(option.getIcon(), "drawable", activity.getPackageName()) > 0);
                assertTrue(activity.getResources().getIdentifier(option.getBackgroundImage(), "mipmap", activity.getPackageName()) > 0);
            }
        }

        // a hero item spans both columns wherever it comes
        RecyclerView grid = menuGrid(MORE_TAB);
        GC2_MenuAdapter adapter = (GC2_MenuAdapter) grid.getAdapter();
        // The hero is expected at the last position, which checks that a hero coming after the
        // data's items still gets TYPE_HERO and a full-row span.
        adapter.addHero(option("{\"title\":\"Late hero\",\"hero\":true,\"link\":\"http://127.0.0.1:8765/club/\"}"));
        int last = adapter.getItemCount() - 1;
        assertEquals(GC2_MenuAdapter.TYPE_HERO, adapter.getItemViewType(last));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(last));

        // an item with neither fragment nor link is reported and opens nothing
        GC2_MenuFragment more = (GC2_MenuFragment) menuFragment(MORE_TAB);
        // Called directly rather than through tap, so an option that is not in the grid's data can
        // be used.
        more.onMenuOptionClicked(option("{\"title\":\"Nothing\"}"));
        TestSupport.idleFor(50);
        assertEquals(menuEvent("Nothing"), AnalyticsEvents.SENT.get(AnalyticsEvents.SENT.size() - 1));
        // Nothing was opened: no activity was started, and the fragment manager still holds only
        // the main fragment.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecycledItemBoundToAnOptionWhoseArtIsUnknownShowsNoneOfTheOldArt() {
        RecyclerView grid = menuGrid(MORE_TAB);
        GC2_MenuAdapter adapter = (GC2_MenuAdapter) grid.getAdapter();
        // The holder already bound at position 1 is reused to stand in for a recycled view.
        RecyclerView.ViewHolder tickets = grid.findViewHolderForAdapterPosition(1);
        adapter.addItem(option("{\"title\":\"Plain\",\"backgroundImage\":\"no_such_art\",\"icon\":\"no_such_art\"}"));
        // Rebinding that holder to the new last item, whose art names do not resolve, must clear
        // the background, gradient and icon left from the earlier binding.
        adapter.onBindViewHolder(tickets, adapter.getItemCount() - 1);
        assertNull(((ImageView) tickets.itemView.findViewById(R.id.menu_option_background)).getDrawable());
        assertEquals(View.GONE, tickets.itemView.findViewById(R.id.menu_option_gradient).getVisibility());
        assertEquals(View.GONE, tickets.itemView.findViewById(R.id.menu_option_icon).getVisibility());
    }

    /**
     * Compared whole against SENT entries, so the text and parameter order must match exactly.
     */
    private static String menuEvent(String title) {
        return "Menu_Item_Selected Device_Type=Phone Menu_Title=" + title + " Platform=Android";
    }

    private static MenuOption option(String json) {
        return new Gson().fromJson(json, MenuOption.class);
    }

    /**
     * Parses a raw JSON resource into the option list that the grids are checked against.
     */
    private List<MenuOption> menu(int raw) {
        return new Gson().fromJson(new InputStreamReader(activity.getResources().openRawResource(raw)),
                new TypeToken<List<MenuOption>>() {}.getType());
    }

    private Fragment mainFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
    }

    /** Selects the tab and returns its page, once shown. */
    private Fragment menuFragment(int tab) {
        // The tab pages are children of the main fragment, not of the activity. The method waits
        // until a resumed GC2_MenuFragment appears there and then returns the first one.
        TestSupport.bottomTabs(activity).getTabAt(tab).select();
        TestSupport.idleUntil(() -> mainFragment().getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GC2_MenuFragment && f.isResumed()));
        return mainFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GC2_MenuFragment && f.isResumed()).findFirst().get();
    }

    private RecyclerView menuGrid(int tab) {
        RecyclerView grid = menuFragment(tab).getView().findViewById(R.id.menu_recycler);
        // Waits for the adapter to be set and for every item to have a child view, so later
        // lookups by position or by title find a view.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    private void tap(RecyclerView grid, String title) {
        // Only cards laid out as grid children are searched; a title that is not found fails with
        // an AssertionError instead of passing silently.
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (((TextView) card.findViewById(R.id.menu_option_title)).getText().toString().equals(title)) {
                card.performClick();
                TestSupport.idleFor(50);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void tapButton(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text case-insensitively and collects every match; the first
        // match is clicked. If nothing matches, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** A browser with a Custom Tabs service, as on a phone. */
    private static void installCustomTabsProvider() {
        // Registers with the shadow package manager a browser activity that handles http VIEW
        // intents and a service that answers the Custom Tabs connection action.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.chrome", "com.android.chrome.Browser");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, view);
        ComponentName service = new ComponentName("com.android.chrome", "com.android.chrome.CustomTabsService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
    }

    private void assertCustomTab(String url) {
        // CustomTabsIntent.Builder adds EXTRA_SESSION to the intents it builds, so its presence
        // tells a Custom Tab apart from a plain VIEW intent with the same URL.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
