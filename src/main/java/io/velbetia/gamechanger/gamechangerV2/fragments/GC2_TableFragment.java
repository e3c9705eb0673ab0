/*
 * Reads the Team from its arguments, requests its league table from TableDataService, and fills
 * the view when the answer comes: the competition name, the header row, and an adapter with one
 * row per TableData row. On failure the competition line shows the unavailable text instead.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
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
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.data.TableDataService;
import io.velbetia.gamechanger.models.TableData;
import io.velbetia.gamechanger.models.Team;

/**
 * Shows the league table of the team from the "TEAM" argument, or a message when the team has no
 * table.
 */
public class GC2_TableFragment extends BaseFragment implements TableDataService.Callback {

    private static final String TAG = "TableFragment";

    /**
     * Kept from onCreateView, because the lookups happen in onActivityCreated and in the
     * callbacks.
     */
    private View view;
    private Context mContext;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_table, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        mRecyclerView = view.findViewById(R.id.table_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The fragment must be created with a Serializable Team under "TEAM"; without arguments
        // this line throws.
        Team team = (Team) getArguments().getSerializable("TEAM");
        new TableDataService(this, mContext).getTablesData(team.getTeamID());
    }

    @Override
    public void notifyTableData(final TableData data) {
        ((TextView) view.findViewById(R.id.table_competition)).setText(data.getCompetitionName());
        // The header is made visible only here, so after an error it keeps the visibility the
        // layout gives it.
        view.findViewById(R.id.table_header).setVisibility(View.VISIBLE);
        // The adapter reads data.getRows() on every call and holds no copy of its own, so the row
        // count always follows that list.
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RowViewHolder>() {
            @Override
            public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gc2_table_row, parent, false));
            }

            @Override
            public void onBindViewHolder(RowViewHolder holder, int position) {
                holder.bind(data.getRows().get(position));
            }

            @Override
            public int getItemCount() {
                return data.getRows().size();
            }
        });
    }

    @Override
    public void notifyError(VolleyError error) {
        Log.d(TAG, "Table not loaded: " + error);
        ((TextView) view.findViewById(R.id.table_competition)).setText(R.string.table_unavailable);
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder {
        TextView position, team, played, goalDifference, points;

        RowViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.table_row_position);
            team = itemView.findViewById(R.id.table_row_team);
            played = itemView.findViewById(R.id.table_row_played);
            goalDifference = itemView.findViewById(R.id.table_row_goal_difference);
            points = itemView.findViewById(R.id.table_row_points);
        }

        void bind(TableData.TableRow row) {
            // Numbers are turned into strings first, because TextView.setText(int) would treat
            // them as resource ids.
            position.setText(String.valueOf(row.getPosition()));
            team.setText(row.getTeamName());
            played.setText(String.valueOf(row.getPlayed()));
            goalDifference.setText(String.valueOf(row.getGoalDifference()));
            points.setText(String.valueOf(row.getPoints()));
        }
    }
}
