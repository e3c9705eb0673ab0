/*
 * Shows one match read from the Serializable "FIXTURE_DATA" extra. onCreate fills the competition,
 * both team panels through bindTeam, the score, the period name, the kick-off time and the venue.
 * getTeam, getScore and getPeriodName are public static and use no activity state; getScore and
 * getPeriodName both switch on the fixture's PeriodStates period, and getScore picks its teams
 * through getTeam.
 */
package io.velbetia.gamechanger.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.constants.PeriodStates;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.TeamDatum;
import io.velbetia.gamechanger.utils.DateUtil;

/**
 * Shows the fixture passed as "FIXTURE_DATA": both teams with their crests, the score, the period,
 * the kick-off, the venue and the competition.
 */
public class MatchCentreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_centre);

        // The toolbar back arrow acts as the system Back.
        findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackPressed());

        // The caller must put a Fixture in this extra; every field below is read from it.
        Fixture fixture = (Fixture) getIntent().getSerializableExtra("FIXTURE_DATA");

        ((TextView) findViewById(R.id.match_centre_competition)).setText(fixture.getCompetitionName());
        // The home panel gets index 0 and the away panel index 1, resolved by getTeam.
        bindTeam(findViewById(R.id.match_centre_home), getTeam(fixture, 0));
        bindTeam(findViewById(R.id.match_centre_away), getTeam(fixture, 1));
        ((TextView) findViewById(R.id.match_centre_score)).setText(getScore(fixture));
        ((TextView) findViewById(R.id.match_centre_period)).setText(getPeriodName(this, fixture.getPeriod()));
        ((TextView) findViewById(R.id.match_centre_kick_off)).setText(DateUtil.formatVideoDateTime(this, fixture.getKickOffUTC()));
        ((TextView) findViewById(R.id.match_centre_venue)).setText(fixture.getVenue());
    }

    private void bindTeam(View teamView, TeamDatum team) {
        ((TextView) teamView.findViewById(R.id.match_centre_team_name)).setText(team.getTeamName());
        // Glide loads the crest asynchronously into the panel's image, tied to this activity's
        // lifecycle.
        Glide.with(this).load(team.getTeamCrest()).into((AppCompatImageView) teamView.findViewById(R.id.match_centre_team_crest));
    }

    /**
     * The home (index 0) or away (index 1) side, found by its "side"; without sides, teamData is in
     * that order.
     */
    public static TeamDatum getTeam(Fixture fixture, int index) {
        // Index 0 means "Home"; any other index means "Away".
        String side = index == 0 ? "Home" : "Away";
        for (TeamDatum team : fixture.getTeamData()) {
            // Case-insensitive, so "home" or "HOME" match too; a team with a null side never
            // matches, because equalsIgnoreCase(null) is false.
            if (side.equalsIgnoreCase(team.getSide())) {
                return team;
            }
        }
        // No side matched, so list position decides: two teams without sides give teamData[0] as
        // home and teamData[1] as away.
        return fixture.getTeamData().get(index);
    }

    /**
     * "home - away" once the match has started; "v" before it, and for a match that was not played.
     */
    public static String getScore(Fixture fixture) {
        // The period is a String switch, so it must not be null. A first-half fixture with home
        // score 2 and away score 1 gives "2 - 1".
        switch (fixture.getPeriod()) {
            case PeriodStates.PRE_MATCH:
            case PeriodStates.POSTPONED:
            case PeriodStates.CANCELLED:
                return "v";
            default:
                return getTeam(fixture, 0).getScore() + " - " + getTeam(fixture, 1).getScore();
        }
    }

    /**
     * The display name of a PeriodStates period; an unknown period is shown as it came.
     */
    public static String getPeriodName(Context context, String period) {
        // An unknown period such as "EXTRA" is returned unchanged.
        switch (period) {
            case PeriodStates.PRE_MATCH:
                return context.getString(R.string.match_period_pre_match);
            case PeriodStates.FIRST_HALF:
                return context.getString(R.string.match_period_first_half);
            case PeriodStates.HALF_TIME:
                return context.getString(R.string.match_period_half_time);
            case PeriodStates.SECOND_HALF:
                return context.getString(R.string.match_period_second_half);
            case PeriodStates.LIVE:
                return context.getString(R.string.match_period_live);
            case PeriodStates.FULL_TIME:
                return context.getString(R.string.match_period_full_time);
            case PeriodStates.POSTPONED:
                return context.getString(R.string.match_period_postponed);
            case PeriodStates.ABANDONED:
                return context.getString(R.string.match_period_abandoned);
            case PeriodStates.CANCELLED:
                return context.getString(R.string.match_period_cancelled);
            default:
                return period;
        }
    }
}
