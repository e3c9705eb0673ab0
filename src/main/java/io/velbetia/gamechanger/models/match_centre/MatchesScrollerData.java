package io.velbetia.gamechanger.models.match_centre;

import io.velbetia.gamechanger.models.TableData;
import java.util.List;

/**
 * What the Latest tab's matches scroller shows: the featured match, the team's fixtures and its
 * table.
 */
public class MatchesScrollerData {

    private final Fixture featuredMatch;
    private final List<Fixture> fixtures;
    private final TableData table;

    public MatchesScrollerData(Fixture featuredMatch, List<Fixture> fixtures, TableData table) {
        this.featuredMatch = featuredMatch;
        this.fixtures = fixtures;
        this.table = table;
    }

    public Fixture getFeaturedMatch() {
        return featuredMatch;
    }

    public List<Fixture> getFixtures() {
        return fixtures;
    }

    public TableData getTable() {
        return table;
    }
}
