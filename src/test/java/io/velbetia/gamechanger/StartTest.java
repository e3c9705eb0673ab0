package io.velbetia.gamechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        StorageUtil storage = StorageUtil.getInstance(activity);
        assertNotNull(storage.getSavedTeamsListData());
        assertNotNull(storage.getSavedNewsCategories());
        assertNotNull(storage.getVideoSections());
        assertNotNull(storage.getGlobalVariables());
        assertNotNull(storage.getRewardsScreen());

        TabLayout tabs = TestSupport.bottomTabs(activity);
        int[] codes = activity.getResources().getIntArray(R.array.gc2_menu_array);
        assertEquals(codes.length, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotNull(tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_image));
        }

        RecyclerView latest = activity.findViewById(R.id.latest_recycler);
        TestSupport.idleUntil(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 0);
    }
}
