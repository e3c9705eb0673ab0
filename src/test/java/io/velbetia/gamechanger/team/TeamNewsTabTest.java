package io.velbetia.gamechanger.team;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_MatchesFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_NewsFragment;
import io.velbetia.gamechanger.models.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first team's News tab from the app's start. Its list is the news area's GC2_NewsFragment, so
 * these run once the news area's layouts are in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamNewsTabTest {

    private TeamTabs team;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        team = TeamTabs.open(TestSupport.launchMain().get());
    }

    @Test
    public void newsTabListsTheTeamsCategoryNews() {
        RecyclerView news = team.selectTab(3, GC2_NewsFragment.class).getView().findViewById(R.id.news_recycler);
        // The seven articles of the first team's category "c1".
        TestSupport.idleUntil(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aTeamWithoutNewsOpensOnTheFirstTabInPlaceOfNews() {
        team.selectTab(3, GC2_NewsFragment.class);
        team.selectTeam(1, 3);

        GC2_MatchesFragment matches = team.current(GC2_MatchesFragment.class);
        assertEquals(0, team.pager().getCurrentItem());
        assertEquals("t2", ((Team) matches.getArguments().getSerializable("TEAM")).getTeamID());
    }
}
