/*
 * Checks StorageUtil by saving JSON strings and reading back parsed objects. It covers the teams
 * list filtered by showInApp, single start-up values, and POTM votes told apart by match, season
 * and squad. setUp runs TestSupport.reset and then takes the instance from getInstance with the
 * application. Each test opens by asserting that nothing is stored yet, so it depends on the reset
 * happening first.
 */
package io.velbetia.gamechanger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.potm.POTMData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores that the start-up data, the screens and the POTM vote rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    private StorageUtil storage;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        storage = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void teamsListKeepsOnlyTheTeamsShownInTheApp() {
        // Before any save, the getter must return null rather than an empty list.
        assertNull(storage.getSavedTeamsListData());
        storage.saveTeamsListData("[{\"teamID\":\"a\",\"showInApp\":true},{\"teamID\":\"b\",\"showInApp\":false},"
                + "{\"teamID\":\"c\",\"showInApp\":true}]");
        List<Team> teams = storage.getSavedTeamsListData();
        // Of the three teams, b has showInApp false, so two remain, still in the saved order: a,
        // then c.
        assertEquals(2, teams.size());
        assertEquals("a", teams.get(0).getTeamID());
        assertEquals("c", teams.get(1).getTeamID());
    }

    @Test
    public void startUpValuesAreReadBackAndFeaturedMatchCanBeRemoved() {
        assertFalse(storage.getSeasonEnded());
        storage.saveSeasonEnded(true);
        assertTrue(storage.getSeasonEnded());

        storage.saveFeaturedMatch("{\"matchID\":\"m1\",\"period\":\"PreMatch\"}");
        assertEquals("m1", storage.getFeaturedMatch().getMatchID());
        // After removeFeaturedMatch, the featured-match getter must return null again.
        storage.removeFeaturedMatch();
        assertNull(storage.getFeaturedMatch());

        storage.saveNewsCategories("[{\"newsCategoryID\":\"c1\",\"name\":\"Club News\"}]");
        assertEquals("c1", storage.getSavedNewsCategories().get(0).getNewsCategoryID());
        storage.saveVideoSections("{\"sections\":[{\"id\":\"s1\",\"name\":\"Highlights\"}]}");
        assertEquals("Highlights", storage.getVideoSections().getSections().get(0).getName());
        storage.saveRewardsScreen("{\"displayType\":\"cash\",\"pointCashConversionRate\":0.01}");
        // The delta is 0, so the rate must read back exactly as 0.01.
        assertEquals(0.01, storage.getRewardsScreen().getPointCashConversionRate(), 0);

        // Saving text that is not JSON must leave getSponsorLocationsJson returning null.
        storage.saveSponsorLocations("not json");
        assertNull(storage.getSponsorLocationsJson());
    }

    @Test
    public void potmVoteIsRememberedPerMatchSeasonAndSquad() {
        Gson gson = new Gson();
        POTMData vote = gson.fromJson("{\"matchID\":\"m1\",\"seasonID\":2026,\"squadID\":\"t1\"}", POTMData.class);
        POTMData otherSquad = gson.fromJson("{\"matchID\":\"m1\",\"seasonID\":2026,\"squadID\":\"t2\"}", POTMData.class);

        // A call with false only asks and answers false for an unsaved vote. A call with true
        // answers true, and afterwards asking with false also answers true.
        assertFalse(storage.POTMVoteSubmitted(vote, false));
        assertTrue(storage.POTMVoteSubmitted(vote, true));
        assertTrue(storage.POTMVoteSubmitted(vote, false));
        // Same match and season, but squad t2 is not covered by t1's vote.
        assertFalse(storage.POTMVoteSubmitted(otherSquad, false));
        // A null vote answers false even when the second argument is true.
        assertFalse(storage.POTMVoteSubmitted(null, true));
    }
}
