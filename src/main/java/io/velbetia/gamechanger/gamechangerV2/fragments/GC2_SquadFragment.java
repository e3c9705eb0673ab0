package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_PlayerProfileActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_SquadAdapter;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.PlayerLoanedOut;
import io.velbetia.gamechanger.models.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a team's squad as a two-column grid grouped under position headers, with loaned out
 * players in a final section. Loading runs two requests in a chain: the squad first, then the
 * loaned out players. The adapter is filled only after the second request finishes, or straight
 * away when no loaned out URL is configured.
 */
public class GC2_SquadFragment extends BaseFragment implements GC2_SquadAdapter.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SquadFragment";
    private View view;
    private Context mContext;
    private Team teamData;

    private RecyclerView mRecyclerView;
    private GC2_SquadAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager mGridLayoutManager;

    private List<Player> playerList;
    //Squad members re-ordered by the player positions set in the resources
    private List<Player> orderedSquadList;
    private List<PlayerLoanedOut> loanedOutPlayers;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gc2_fragment_squad, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();

        // Retrieves the team info from the bundle passed into the fragment
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            teamData = (Team) bundle.getSerializable("TEAM");
        }

        // Set up the recycler views and adapters
        mRecyclerView = view.findViewById(R.id.squad_recycler);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span both columns so each position group starts on a new row, while
                // players take one column each. mAdapter is only read when layout runs, and it is
                // assigned below before that happens.
                return mAdapter.isHeader(position) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // Initiate the swiperefresh layout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Initiate the adapter
        mAdapter = new GC2_SquadAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);

        // Load the squad for the selected team
        getSquadData(teamData.getTeamID());

    }

    /**
     * Populates the recycler adapter with the parsed data from the players and loaned out players
     * list
     * @param playerList
     * @param loanedOutPlayers
     */
    private void addDataToAdapter (List<Player> playerList, List<PlayerLoanedOut> loanedOutPlayers) {
        // Holds the players in the same order they appear in the grid, without headers or loaned
        // out players.
        orderedSquadList = new ArrayList<>();
        // Both arrays are read by the same index, so entry x of player_positions_display labels
        // entry x of player_positions. The display array needs at least as many entries as the
        // codes array.
        String[] arrayCodes = mContext.getResources().getStringArray(R.array.player_positions);
        String[] arrayHeaders = mContext.getResources().getStringArray(R.array.player_positions_display);

        // Populate the data for the player positions based on the codes and headers in the above arrays
        if (playerList.size() > 0) {
            for (int x = 0; x < arrayCodes.length; x++) {
                String positionCode = arrayCodes[x];
                String positionHeader = arrayHeaders[x];
                List<Player> players = new ArrayList<>();

                // Loops through all the players and sorts them by their player position
                for (Player item : playerList) {
                    // Whitespace is stripped from the resource code before comparing, so an entry
                    // such as "Goal Keeper" matches the position "GoalKeeper". Players with a null
                    // position, or a position matching no code, never reach the grid. Within a
                    // group, players keep the shirt-number order set by the sort.
                    if (item.getPosition() != null && item.getPosition().equals(positionCode.replaceAll("\\s", ""))) {
                        players.add(item);
                    }
                }

                // Add to the recycler view only if the list has items
                if (players.size() > 0) {
                    mAdapter.addHeader(positionHeader);
                    for (Player value : players) {
                        mAdapter.addPlayer(value);
                        orderedSquadList.add(value);
                    }
                }
            }
        }

        // If there are loaned out players provided, also add them separately
        if (loanedOutPlayers != null && loanedOutPlayers.size() > 0) {
            mAdapter.addHeader("Loaned Out");
            mAdapter.addLoanedOutPlayers(loanedOutPlayers);
        }

        //End the refresh process
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Retrieve the players of the given team
     * @param teamID
     */
    private void getSquadData(final String teamID) {
        // The layout has to be enabled for the spinner to show during the load.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);

        // Get the player data from the API
        Uri.Builder builder = new Uri.Builder();
        // encodedPath takes the joined base and path as already encoded. Only teamID is encoded,
        // as a query parameter.
        builder.encodedPath(mContext.getString(R.string.base_api_url) + mContext.getString(R.string.squad_list_url));
        builder.appendQueryParameter("teamID", teamID);
        String url = builder.build().toString();
        Log.d(TAG, url);
        // Sets up the request object with the query parameters
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            //Parses the response data on success
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                //Get the player list data from the API request
                Gson gson = new Gson();
                try {
                    // The squad list is a JSON string under "body". If that key is missing, the
                    // chain stops here and the loaned out request is never made.
                    playerList = gson.fromJson(response.getString("body"), new TypeToken<List<Player>>() {
                    }.getType());
                    // Sorts ascending by shirt number compared as integers, so "7" comes before
                    // "10". Values are trimmed first, so " 9" parses. Players with a null or
                    // empty shirt number come after every numbered player, in the server's order.
                    Collections.sort(playerList, new Comparator<Player>() {
                        @Override
                        public int compare(Player lhs, Player rhs) {
                            if (lhs.getShirtNumber() != null && !lhs.getShirtNumber().equals("") &&
                                    rhs.getShirtNumber() != null && !rhs.getShirtNumber().equals("")) {
                                return Integer.parseInt(lhs.getShirtNumber().trim()) - Integer.parseInt(rhs.getShirtNumber().trim());
                            } else {
                                return Boolean.compare(lhs.getShirtNumber() == null || lhs.getShirtNumber().equals(""),
                                        rhs.getShirtNumber() == null || rhs.getShirtNumber().equals(""));
                            }
                        }
                    });

                    // Once complete, retrieve loaned out players
                    getLoanedOutPlayers(teamID);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Access the RequestQueue and make the call to the API
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        VolleyRequest.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Gets all the loaned out players from the API and provides them separate from the active
     * players
     * @param teamID
     */
    private void getLoanedOutPlayers (final String teamID) {
        // When this URL resource is empty, no second request is made and only the squad is shown.
        String url = mContext.getString(R.string.squad_loaned_out_api);
        if (!url.isEmpty()) {

            // Get the player data from the API
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(url);
            // teamID is added as a path segment without being percent-encoded.
            builder.appendEncodedPath(teamID);
            String getURL = builder.build().toString();
            Log.d(TAG, getURL);

            // Sets up the request object with the query parameters
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    getURL, null, new Response.Listener<JSONObject>() {

                //Parses the response data on success
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    //Get the loaned out player data from the API request
                    Gson gson = new Gson();
                    try {
                        // The loaned out list comes under "data", unlike the squad list, which
                        // comes under "body".
                        loanedOutPlayers = gson.fromJson(response.getString("data"), new TypeToken<List<PlayerLoanedOut>>() {
                        }.getType());

                        // Once complete, populate the adapter with the information for the recycler view
                        addDataToAdapter(playerList, loanedOutPlayers);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    // Without the loaned out players the squad is shown on its own
                    addDataToAdapter(playerList, null);
                }
            });

            // Access the RequestQueue and make the call to the API
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
            VolleyRequest.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
        } else {
            addDataToAdapter(playerList, null);
        }
    }

    /**
     * When selecting a player from the recycler view, their details are loaded into a new
     * activity
     * @param sharedViews
     * @param player
     */
    @Override
    public void onPlayerClicked(List<View> sharedViews, Player player) {
        Log.d(TAG, "Player item was clicked");


        // Send event to analytics on selecting a player
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("Player_ID", player.getPlayerID());
        // Falls back to first name plus surname when there is no known name.
        eventInfo.put("Player_Name", player.getKnownName() != null ? player.getKnownName() : player.getFirstName() + " " + player.getSurname());
        eventInfo.put("Team_Name", teamData.getTeamName());
        AnalyticsManager.getInstance(mContext).sendEvent("Squad_Player_Selected", eventInfo);

        Intent i = new Intent(getActivity(), GC2_PlayerProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PLAYER", player);
        bundle.putSerializable("TEAM_ID", teamData.getTeamID());
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Send event to analytics on selecting the squad team tab
        if (teamData != null) {
            HashMap<String, String> eventInfo = new HashMap<>();
            eventInfo.put("Team_ID", teamData.getTeamID());
            eventInfo.put("Team_Name", teamData.getTeamName());
            AnalyticsManager.getInstance(mContext).sendEvent("Squad_Team_Tab_Selected", eventInfo);
        }
    }

    @Override
    public void onRefresh() {

    }
}
