package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.constants.PeriodStates;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.TableData;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.MatchesScrollerData;
import io.velbetia.gamechanger.models.match_centre.TeamDatum;
import io.velbetia.gamechanger.utils.DateUtil;

/**
 * A horizontal scroller of the featured match, then the team's other fixtures, then its table.
 * A tap on a match opens its match centre.
 */
public class MatchesScrollerViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private GC2_LatestAdapter.ClickListener mCallback;
    private ViewGroup container;

    public MatchesScrollerViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        mCallback = listener;
        container = itemView.findViewById(R.id.latest_matches_container);
    }

    /**
     * A featured-match update during a reload comes with the fixtures and table still to arrive
     * (null): the scroller then shows the match alone.
     */
    public void bind(MatchesScrollerData data) {
        container.removeAllViews();
        addMatch(data.getFeaturedMatch());
        if (data.getFixtures() == null || data.getTable() == null) {
            return;
        }
        for (Fixture fixture : data.getFixtures()) {
            // The featured match is already first.
            if (!fixture.getMatchID().equals(data.getFeaturedMatch().getMatchID())) {
                addMatch(fixture);
            }
        }

        StringBuilder rows = new StringBuilder();
        for (TableData.TableRow row : data.getTable().getRows()) {
            rows.append(mContext.getString(R.string.latest_table_row, row.getPosition(), row.getTeamName(), row.getPoints())).append('\n');
        }
        AggregatedFeedViewHolder.addCard(container, R.layout.gc2_latest_card, null,
                data.getTable().getCompetitionName(), rows.toString().trim());
    }

    /**
     * Home side first: the score once the match has started, else the kick-off time.
     */
    private void addMatch(final Fixture fixture) {
        TeamDatum home = fixture.getTeamData().get(0);
        TeamDatum away = fixture.getTeamData().get(1);
        String text = PeriodStates.PRE_MATCH.equals(fixture.getPeriod())
                ? mContext.getString(R.string.latest_match_teams, home.getTeamName(), away.getTeamName())
                        + "\n" + DateUtil.formatVideoDateTime(mContext, fixture.getKickOffUTC())
                : mContext.getString(R.string.latest_match_score, home.getTeamName(), home.getScore(), away.getScore(), away.getTeamName());
        View card = AggregatedFeedViewHolder.addCard(container, R.layout.gc2_latest_card, null,
                fixture.getCompetitionName(), text);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onMatchItemClicked(fixture);
            }
        });
    }
}
