/*
 * Lists videos for one player in a scrolling list and fetches them page by page from a video
 * search URL. onActivityCreated chooses a grid or single-column layout from the tablet flag and
 * orientation, reads the Player from the arguments and requests page 0. A scroll listener requests
 * the next page once the last loaded item is on screen. Each response is parsed with Gson into a
 * VideoFeed, and addVideosToAdapter adds items from its first section and from its top-level item
 * list. The loading flag and pageIndex are shared by the scroll listener, the request callbacks
 * and onRefresh, so the listener never starts a page while one is pending.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_VideoAdapter;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.models.stream_amg_video.VideoFeed;
import io.velbetia.gamechanger.models.stream_amg_video.VideoSection;

import org.json.JSONObject;

public class GC2_PlayerVidsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GC2_VideoAdapter.ClickListener {

    private static final String TAG = "PlayerVidsFragment";
    private Context mContext;
    private View view;
    private NestedScrollView nestedScrollView;
    private RecyclerView mRecyclerView;
    private GC2_VideoAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Written by the scroll listener on each downward scroll; visibleItemCount plus
     * pastVisibleItems is the position just past the last row on screen.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems, scrollLocation;
    /**
     * Starts true so the scroll listener cannot request a second page before the first one
     * arrives; addVideosToAdapter clears it, and so does a next page that failed.
     */
    private boolean loading = true;
    /**
     * The page number itself is sent to the server along with pageSize, so page 1 covers items 20
     * to 39.
     */
    private int pageIndex, pageSize = 20;
    private Player player;
    private boolean isTablet = false;
    /**
     * columns is 3 in landscape and 2 otherwise, and only the tablet grid uses it.
     */
    private int orientation = -1, columns = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_player_vids, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        pageIndex = 0;

        mRecyclerView = view.findViewById(R.id.players_vid_recycler);

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 3;
        else
            columns = 2;

        if (isTablet) {
            mGridLayoutManager = new GridLayoutManager(mContext, columns);
            // Every item takes one span, so each grid row holds exactly columns items.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }
        else {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }

        // With no arguments nothing is requested and loading stays true, so the scroll listener
        // never asks for a page.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            player = ((Player) bundle.getSerializable("PLAYER"));
            if (player == null)
                return;

            loadPlayerVideos(player, pageIndex, true);
        }


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    // Grid and linear managers both extend LinearLayoutManager
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    scrollLocation = visibleItemCount + pastVisibleItems;

                    if (!loading) {
                        // Example: 20 items loaded, first visible position 16 and 4 rows on screen
                        // gives 16 + 4 = 20 >= 20, so page 1 is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount )
                        {
                            // Set before the request goes out so that scroll events arriving
                            // before the response do nothing.
                            loading = true;
                            pageIndex++;

                            loadPlayerVideos(player, pageIndex,false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged");
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 3;
        else
            columns = 2;

        if (isTablet) {
            // A new grid manager is built because the span count is fixed at construction; phones
            // keep their linear manager.
            mGridLayoutManager = new GridLayoutManager(mContext, columns);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }
    }

    /**
     * With newList true a fresh adapter is attached, dropping earlier items (first load or
     * refresh). Otherwise items are appended. Section items go in first, then the feed's top-level
     * items.
     */
    private void addVideosToAdapter(VideoFeed videoFeed, boolean newList) {
        if (newList) {
            mAdapter = new GC2_VideoAdapter(mContext, this, false, false);
            mRecyclerView.setAdapter(mAdapter);
        }

        if (videoFeed.getSections() != null) {
            if (videoFeed.getSections().size() > 0) {
                //only the first section is used
                if (videoFeed.getSections().get(0).getItemData().size() > 0) {
                    for (VideoData itemData : videoFeed.getSections().get(0).getItemData()) {
                        itemData.setSectionID(videoFeed.getSections().get(0).getId());
                        itemData.setSectionName(videoFeed.getSections().get(0).getName());
                        mAdapter.addVideoItem(itemData);
                    }
                } else {
                    int count = mAdapter.getItemCount();
                }
            }
        }

        // Top-level items are added as they are, with no section id or name set.
        if (videoFeed.getItemData() != null) {
            if (videoFeed.getItemData().size() > 0) {
                for (VideoData itemData : videoFeed.getItemData()) {
                    mAdapter.addVideoItem(itemData);
                }
            } else {
                int count = mAdapter.getItemCount();
            }
        }
        // Cleared even when both lists are null or empty, so the next downward scroll at the end
        // asks for another page.
        loading = false;
    }

    private void loadPlayerVideos(Player player, int page, boolean newList) {
        // A null player sends no request, so pageIndex and loading keep their values.
        if (player != null) {
            String playerParam = "";
            if (player.getKnownName() != null)
                playerParam = player.getKnownName();
            else
                playerParam = player.getSurname();

            Uri.Builder uri = new Uri.Builder();
            uri.encodedPath(mContext.getString(R.string.stream_amg_video_search));
            // With no known name, surname S and first name F give "(metaData.title:S) OR
            // (metaData.title:F)"; with a known name K the first term uses K.
            uri.appendQueryParameter("query", "(metaData.title:" + playerParam + ") OR (metaData.title:" + player.getFirstName() + ")");
            uri.appendQueryParameter("pageIndex", String.valueOf(page));
            uri.appendQueryParameter("pageSize", String.valueOf(pageSize));
            String requestURL = uri.build().toString();
            Log.d(TAG, requestURL);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    requestURL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());

                            VideoFeed videoFeed = new Gson().fromJson(response.toString(), VideoFeed.class);
                            addVideosToAdapter(videoFeed, newList);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A next page that failed is asked for again on the next scroll.
                    Log.d(TAG, error.toString());
                    // Only a failed next page is rolled back: pageIndex returns to the last page
                    // that loaded and loading is cleared so scrolling can retry.
                    if (!newList) {
                        pageIndex--;
                        loading = false;
                    }
                }
            });

            // Adding JsonObject request to request queue
            int socketTimeout = 5000;
            // Volley waits 5000 ms on the first attempt, then applies its default retry count and
            // backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            VolleyRequest.getInstance(mContext).addToRequestQueue(jsonObjReq);

        }
    }

    @Override
    public void onRefresh() {
        // Page 0 is fetched again, and newList true makes addVideosToAdapter replace the adapter
        // instead of appending.
        pageIndex = 0;
        //refresh list
        if (player != null)
            loadPlayerVideos(player, pageIndex, true);
    }

    @Override
    public void onVideoClicked(VideoData videoData) {
        // GC2_VideoPlayerActivity receives the clicked item as the Serializable extra
        // "VIDEO_DATA"; no custom transition is set here.
        Intent intent = new Intent(getActivity(), GC2_VideoPlayerActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("VIDEO_DATA", videoData);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
