/*
 * Covers the Team tab from the app's start: the team picker and the tabs it rebuilds, the Matches
 * list and the match centre it opens, the Table, and the Squad's failure cases. setUp launches
 * MainActivity and opens the tab through TeamTabs, which selects tabs and teams and returns the
 * current page fragment. The match centre is built from the Intent a tap started, read from the
 * activity's shadow. Failing answers are set through TestSupport before the tab or team whose load
 * they affect is selected.
 */
package io.velbetia.gamechanger.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_MatchesFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_SquadFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TableFragment;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.utils.DateUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Team tab from the app's start: team picker, Matches with the match centre, and Table. */
@RunWith(RobolectricTestRunner.class)
public class TeamTabTest {

    private MainActivity activity;
    private TeamTabs team;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.launchMain().get();
        team = TeamTabs.open(activity);
    }

    /**
     * Text of the TextView with that id under the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Tab titles in tab order, as shown.
     */
    private static String[] titles(TeamTabs team) {
        String[] titles = new String[team.tabs().getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = team.tabs().getTabAt(i).getText().toString();
        }
        return titles;
    }

    @Test
    public void pickerListsTheShownTeamsAndRebuildsTheTabsKeepingTheSelectedOne() {
        // "Academy" is not shown in the app; only the first team has a news category.
        assertEquals(2, team.spinner().getCount());
        assertEquals("First Team", team.spinner().getItemAtPosition(0));
        assertEquals("Women", team.spinner().getItemAtPosition(1));
        assertEquals("[Matches, Table, Squad, News]", Arrays.toString(titles(team)));

        team.selectTab(1, GC2_TableFragment.class);
        // Switching to the Women team drops the News tab, keeps Table selected at index 1 and
        // gives the new fragment team t2.
        team.selectTeam(1, 3);

        assertEquals("[Matches, Table, Squad]", Arrays.toString(titles(team)));
        GC2_TableFragment table = team.current(GC2_TableFragment.class);
        assertEquals(1, team.pager().getCurrentItem());
        assertEquals("t2", ((Team) table.getArguments().getSerializable("TEAM")).getTeamID());
    }

    @Test
    public void matchesListTheFixturesAndATapOpensTheMatchCentre() {
        RecyclerView matches = team.selectTab(0, GC2_MatchesFragment.class).getView().findViewById(R.id.matches_recycler);
        TestSupport.idleUntil(() -> matches.getAdapter() != null);
        // Six fixtures; row 3 is the live cup tie, after three results.
        assertEquals(6, matches.getAdapter().getItemCount());

        // By kick-off: three results, today's live cup tie, then two to come.
        View live = TeamTabs.row(matches, 3);
        assertEquals("Brackenmoor FC", text(live, R.id.match_item_home));
        assertEquals("1 - 1", text(live, R.id.match_item_score));
        assertEquals("Fernbridge Athletic", text(live, R.id.match_item_away));
        live.performClick();

        // Read from the activity's shadow, since the row click starts the match centre from the
        // main activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchCentreActivity.class.getName(), intent.getComponent().getClassName());
        Fixture fixture = (Fixture) intent.getSerializableExtra("FIXTURE_DATA");
        MatchCentreActivity centre = Robolectric.buildActivity(MatchCentreActivity.class, intent).setup().get();
        View screen = centre.getWindow().getDecorView();
        View home = centre.findViewById(R.id.match_centre_home);
        View away = centre.findViewById(R.id.match_centre_away);
        assertEquals("Brackenmoor FC", text(home, R.id.match_centre_team_name));
        assertEquals("Fernbridge Athletic", text(away, R.id.match_centre_team_name));
        assertEquals("1 - 1", text(screen, R.id.match_centre_score));
        assertEquals("Second half", text(screen, R.id.match_centre_period));
        // Compared with DateUtil's output for the fixture's own kick-off, so the expected text
        // follows that method's format and zone.
        assertEquals(DateUtil.formatVideoDateTime(centre, fixture.getKickOffUTC()), text(screen, R.id.match_centre_kick_off));
        assertEquals("Brackenmoor Park", text(screen, R.id.match_centre_venue));
        assertEquals("County Cup", text(screen, R.id.match_centre_competition));
        // The crests load asynchronously, so both are waited for after the texts are checked.
        TestSupport.idleUntil(() -> ((ImageView) home.findViewById(R.id.match_centre_team_crest)).getDrawable() != null
                && ((ImageView) away.findViewById(R.id.match_centre_team_crest)).getDrawable() != null);
    }

    @Test
    public void tableShowsTheLeagueTable() {
        View table = team.selectTab(1, GC2_TableFragment.class).getView();
        RecyclerView rows = table.findViewById(R.id.table_recycler);
        TestSupport.idleUntil(() -> rows.getAdapter() != null);

        assertEquals("County League", text(table, R.id.table_competition));
        // Six league rows; row 0 is the leader, with a goal difference of 13 and 26 points.
        assertEquals(6, rows.getAdapter().getItemCount());
        View top = TeamTabs.row(rows, 0);
        assertEquals("1", text(top, R.id.table_row_position));
        assertEquals("Brackenmoor FC", text(top, R.id.table_row_team));
        assertEquals("13", text(top, R.id.table_row_goal_difference));
        assertEquals("26", text(top, R.id.table_row_points));
    }

    @Test
    public void squadShowsWithoutTheLoanedOutWhenTheyFail_andStopsItsSpinnerWhenTheSquadFails() {
        TestSupport.answer("/api/loaned/", 500, null);
        View squad = team.selectTab(2, GC2_SquadFragment.class).getView();
        RecyclerView players = squad.findViewById(R.id.squad_recycler);
        // With the loans failing, 14 rows remain: the 17 of the full list less the Loaned Out
        // header and its two players. The spinner must also have stopped.
        TestSupport.idleUntil(() -> players.getAdapter().getItemCount() == 14
                && !((SwipeRefreshLayout) squad.findViewById(R.id.swipe_refresh)).isRefreshing());

        // The squad request itself now fails, set before switching teams so the Women squad's load
        // gets the 500.
        TestSupport.answer("/api/squad", 500, null);
        team.selectTeam(1, 3);
        GC2_SquadFragment women = team.current(GC2_SquadFragment.class);
        assertEquals("t2", ((Team) women.getArguments().getSerializable("TEAM")).getTeamID());
        // Even with no squad, the Women page's refresh spinner must stop.
        TestSupport.idleUntil(() -> !((SwipeRefreshLayout) women.getView().findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    @Test
    public void aPreMatchFixtureShowsNoScoreAndATeamWithoutATableShowsTheMessage() {
        team.selectTeam(1, 3);

        RecyclerView matches = team.selectTab(0, GC2_MatchesFragment.class).getView().findViewById(R.id.matches_recycler);
        TestSupport.idleUntil(() -> matches.getAdapter() != null);
        assertEquals(1, matches.getAdapter().getItemCount());
        // A fixture not yet played shows "v" in place of a score.
        assertEquals("v", text(TeamTabs.row(matches, 0), R.id.match_item_score));

        // The server answers 404 for the Women's table.
        View table = team.selectTab(1, GC2_TableFragment.class).getView();
        // The 404 replaces the competition name with the table_unavailable text and hides the
        // table header.
        TestSupport.idleUntil(() -> text(table, R.id.table_competition).length() > 0);
        assertEquals(activity.getString(R.string.table_unavailable), text(table, R.id.table_competition));
        assertEquals(View.GONE, table.findViewById(R.id.table_header).getVisibility());
    }
}
