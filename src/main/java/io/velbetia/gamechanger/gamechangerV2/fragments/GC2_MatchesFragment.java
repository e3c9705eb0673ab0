/*
 * Reads the Team from its arguments once the activity is created, asks FixturesDataService for
 * that team's fixtures, and on the answer installs a fresh MatchesAdapter over the list. The
 * matches message view is used for both the empty state and the error state. Each row shows the
 * date and competition, both team names and the score through MatchCentreActivity's helpers. A tap
 * starts MatchCentreActivity with the fixture.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.data.FixturesDataService;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.utils.DateUtil;

import java.util.List;

/**
 * Lists the fixtures and results of the team from the "TEAM" argument; a tap opens the match
 * centre.
 */
public class GC2_MatchesFragment extends BaseFragment implements FixturesDataService.Callback {

    private static final String TAG = "MatchesFragment";

    /**
     * Kept from onCreateView, because the lookups happen later in onActivityCreated.
     */
    private View view;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_matches, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        mRecyclerView = view.findViewById(R.id.matches_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        message = view.findViewById(R.id.matches_message);

        // The fragment must be created with a Serializable Team under "TEAM"; without arguments
        // this line throws.
        Team team = (Team) getArguments().getSerializable("TEAM");
        // The answer arrives later on the main thread through notifyFixtures or notifyError.
        new FixturesDataService(this, mContext).getFixturesData(team.getTeamID());
    }

    @Override
    public void notifyFixtures(List<Fixture> feed) {
        // Each answer replaces the adapter rather than updating the old one.
        mRecyclerView.setAdapter(new MatchesAdapter(feed));
        // The message is shown for an empty list and hidden otherwise, so an empty reply looks the
        // same as an error.
        message.setVisibility(feed.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyFeaturedMatch(Fixture feed) {
    }

    @Override
    public void notifyError(VolleyError error) {
        Log.d(TAG, "Fixtures not loaded: " + error);
        // Only the message view changes, so any adapter already installed stays on screen.
        message.setVisibility(View.VISIBLE);
    }

    private void onMatchClicked(Fixture fixture) {
        Intent intent = new Intent(getActivity(), MatchCentreActivity.class);
        Bundle bundle = new Bundle();
        // The fixture travels as a Serializable extra under "FIXTURE_DATA".
        bundle.putSerializable("FIXTURE_DATA", fixture);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private class MatchesAdapter extends RecyclerView.Adapter<MatchViewHolder> {
        private final List<Fixture> fixtures;

        MatchesAdapter(List<Fixture> fixtures) {
            this.fixtures = fixtures;
        }

        @Override
        public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gc2_match_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MatchViewHolder holder, int position) {
            final Fixture fixture = fixtures.get(position);
            // The details line is the formatted kick-off time, a middle dot, and the competition
            // name.
            holder.details.setText(DateUtil.formatVideoDateTime(mContext, fixture.getKickOffUTC()) + " · " + fixture.getCompetitionName());
            // Team index 0 fills the home view and index 1 fills the away view.
            holder.home.setText(MatchCentreActivity.getTeam(fixture, 0).getTeamName());
            holder.score.setText(MatchCentreActivity.getScore(fixture));
            holder.away.setText(MatchCentreActivity.getTeam(fixture, 1).getTeamName());
            // The lambda captures this row's fixture, so a tap opens the match that is bound right
            // now.
            holder.itemView.setOnClickListener(v -> onMatchClicked(fixture));
        }

        @Override
        public int getItemCount() {
            return fixtures.size();
        }
    }

    private static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView details, home, score, away;

        MatchViewHolder(View itemView) {
            super(itemView);
            details = itemView.findViewById(R.id.match_item_details);
            home = itemView.findViewById(R.id.match_item_home);
            score = itemView.findViewById(R.id.match_item_score);
            away = itemView.findViewById(R.id.match_item_away);
        }
    }
}
