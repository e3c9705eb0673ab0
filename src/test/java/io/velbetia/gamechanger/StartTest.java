/*
 * Starts MainActivity against the stub server and checks what the start leaves behind: saved
 * start-up data, one bottom tab per entry of gc2_menu_array, and a filled Latest feed. The second
 * test makes the start-up call fail and expects the offline status text. It then saves team data
 * and expects the main shell fragment to appear anyway. Each test begins with TestSupport.reset,
 * so singletons and server handlers from earlier tests do not carry over.
 */
package io.velbetia.gamechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startSavesTheStartUpDataAndShowsTheTabsWithTheLatestFeed() {
        MainActivity activity = TestSupport.launchMain().get();

        // launchMain has already waited for the tabs, so by now every store must be filled; any
        // getter that returns null fails the test.
        StorageUtil storage = StorageUtil.getInstance(activity);
        assertNotNull(storage.getSavedTeamsListData());
        assertNotNull(storage.getSavedNewsCategories());
        assertNotNull(storage.getVideoSections());
        assertNotNull(storage.getGlobalVariables());
        assertNotNull(storage.getRewardsScreen());

        TabLayout tabs = TestSupport.bottomTabs(activity);
        int[] codes = activity.getResources().getIntArray(R.array.gc2_menu_array);
        // There must be exactly one tab per code in gc2_menu_array, and every tab must use the
        // custom view that holds an image.
        assertEquals(codes.length, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotNull(tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_image));
        }

        RecyclerView latest = activity.findViewById(R.id.latest_recycler);
        // The feed arrives over Volley after the tabs appear, so the test waits until the adapter
        // exists and holds at least one item.
        TestSupport.idleUntil(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 0);
    }

    @Test
    public void withoutStartUpDataTheStartSaysSoAndWithEarlierDataItShowsTheTabs() {
        // This handler replaces the stub's start-up answer until the next reset; a length of -1
        // sends the 503 with no body.
        TestSupport.serve("/api/startup", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        // The activity is built without launchMain, because launchMain waits for tabs that never
        // appear when the start-up call fails.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = offline.findViewById(R.id.main_status);
        TestSupport.idleUntil(() -> status.getText().toString().equals(offline.getString(R.string.main_offline)));

        // The saved team list acts as data from an earlier start. With the server still answering
        // 503, the shell fragment GC2_MAIN is still added.
        StorageUtil.getInstance(offline).saveTeamsListData("[{\"teamID\":\"t1\",\"teamName\":\"First Team\",\"showInApp\":true}]");
        MainActivity withData = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> withData.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN) != null);
    }
}
