/*
 * Lists videos from a remote feed in a pull-to-refresh list, for one section named by its tab, for
 * all sections at once, or for a title search. onActivityCreated chooses a one-column list on
 * phones or a two- or three-column grid on tablets, reads TAB_INDEX and TAB_TITLES from the
 * arguments and calls loadVideoSection. That method builds the request URL, sends it on the shared
 * Volley queue and passes the Gson-parsed VideoFeed to addVideosToAdapter. The fields pageIndex,
 * loading, showingAllTab and isSearch are shared by the scroll listener, the refresh and search
 * entry points and the request callbacks. Login, logout and entitlement broadcasts call onRefresh,
 * and tapping a video logs an analytics event and opens the player.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_VideoAdapter;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.models.stream_amg_video.VideoFeed;
import io.velbetia.gamechanger.models.stream_amg_video.VideoSection;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The parent fragment must implement OnCategorySelectListener, or onActivityCreated throws.
 */
public class GC2_VideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GC2_VideoAdapter.ClickListener {

    /**
     * Set only by submitSearch and cancelSearch, and passed to every load, so a refresh made while
     * a search is active runs the search again.
     */
    private boolean isSearch;

    /**
     * Index 0 is the all-sections tab. Any other index selects tabTitles[tabIndex] as the section
     * name to look up.
     */
    private int tabIndex;
    private String[] tabTitles;

    /**
     * The section whose name matched the tab title. It stays null on the all-sections tab, and the
     * search methods pass along whatever it holds.
     */
    private VideoSection videoSection;
    private String searchQuery;

    private static final String TAG = "VideoFragmentV2";

    private Context mContext;

    private View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private GC2_VideoAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    private OnCategorySelectListener mCallback;
    public interface OnCategorySelectListener {
        void OnCategorySelect(VideoSection videoSection);
    }

    /**
     * Starts true so the scroll listener asks for no further page before the first response
     * arrives. A successful response, in addVideosToAdapter, clears it, and so does a next page
     * that failed.
     */
    private boolean loading = true;

    private int pastVisibleItems, visibleItemCount, totalItemCount, scrollLocation;
    private int pageIndex;
    /**
     * Sent as pageSize with every paged request, so page n asks for items from n*20 onward.
     */
    private int pageSize = 20;
    /**
     * On a tablet, true makes each item span every column, giving one item per row. Its value when
     * onActivityCreated ends also decides whether the paging scroll listener is attached.
     */
    private boolean showingAllTab;
    private boolean isTablet = false;
    private int orientation = -1;
    /**
     * 3 in landscape and 2 otherwise, read by the span lookup when it runs.
     */
    private int columns = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_video, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        onAttachToParentFragment(getParentFragment());

        pageIndex = 0;

        // One receiver is registered for three actions, and onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("login-successful"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("logout-successful"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("entitlements-successful"));

        mRecyclerView = view.findViewById(R.id.video_tab_recycler);

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 3;
        } else {
            columns = 2;
        }

        if (isTablet) {
            mGridLayoutManager = new GridLayoutManager(mContext, columns);
            // On the all-sections tab each item spans all columns, for example 3 in landscape, so
            // one item fills a row. On a section tab each item spans 1, giving 3 per row in
            // landscape.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return showingAllTab ? columns : 1;
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } else {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The indicator is shown before any request is made. It is turned off only in the response
        // and error handlers.
        swipeRefreshLayout.setRefreshing(true);

        Bundle bundle = getArguments();

        if (bundle != null) {

            tabIndex = bundle.getInt("TAB_INDEX");
            tabTitles = bundle.getStringArray("TAB_TITLES");

            // With a null section and no search, the URL holds only the sections path, with no
            // section or paging parameters.
            if (tabIndex == 0) {
                showingAllTab = true;
                loadVideoSection(null, pageIndex, true, showingAllTab, isSearch);

            } else {
                showingAllTab = false;

                // Section names and ids come from storage. When none are stored, no request is
                // sent.
                VideoFeed videoSections = StorageUtil.getInstance(mContext).getVideoSections();

                if (videoSections != null) {
                    String queryName = tabTitles[tabIndex];
                    // Each section whose name equals the title starts its own load, so
                    // videoSection ends up holding the last match.
                    for (VideoSection section : videoSections.getSections()) {
                        if (section.getName().equals(queryName)) {
                            videoSection = section;
                            loadVideoSection(videoSection, pageIndex, true, showingAllTab, isSearch);
                        }
                    }
                }
            }
        }

        // Paging is attached only for a section tab and only once. A later change to showingAllTab
        // does not add or remove this listener.
        if (!showingAllTab) {

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Only downward scrolls can ask for another page.
                    if (dy > 0) {

                        if (isTablet) {
                            visibleItemCount = mGridLayoutManager.getChildCount();
                            totalItemCount = mGridLayoutManager.getItemCount();
                            pastVisibleItems = mGridLayoutManager.findFirstVisibleItemPosition();
                        } else {
                            visibleItemCount = mLinearLayoutManager.getChildCount();
                            totalItemCount = mLinearLayoutManager.getItemCount();
                            pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                        }

                        scrollLocation = visibleItemCount + pastVisibleItems;

                        if (!loading) {
                            // Example: 5 rows visible from position 15 of 20 loaded gives 20 >=
                            // 20, so page 1 is requested. loading is set before the request so
                            // that further scroll events send no duplicates.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                loading = true;
                                pageIndex++;
                                loadVideoSection(videoSection, pageIndex, false, showingAllTab, isSearch);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");

        // Only tablets rebuild the grid with the new column count. Phones keep their linear
        // manager.
        orientation = newConfig.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 3;
        } else {
            columns = 2;
        }

        if (isTablet) {
            mGridLayoutManager = new GridLayoutManager(mContext, columns);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return showingAllTab ? columns : 1;
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }
    }

    // SEARCH Method - If isSearch is TRUE, then the loadVideoSection method will do a query search and return the video results

    public void submitSearch(String query) {
        // Starts over from page 0 with a new list. showingAllTab becomes false, so grid items span
        // one column. searchQuery is kept for this request and for later pages.
        swipeRefreshLayout.setRefreshing(true);
        showingAllTab = false;
        isSearch = true;
        searchQuery = query;
        pageIndex = 0;
        loadVideoSection(videoSection, pageIndex, true, showingAllTab, isSearch);
    }

    /**
     * Reloads page 0 of whatever videoSection holds, which is null on the all-sections tab, and
     * sets items to span the full row again.
     */
    public void cancelSearch() {
        swipeRefreshLayout.setRefreshing(true);
        showingAllTab = true;
        isSearch = false;
        searchQuery = null;
        pageIndex = 0;
        loadVideoSection(videoSection, pageIndex, true, showingAllTab, isSearch);
    }

    /**
     * These parameters shadow the fields of the same names. They are final because the callbacks
     * capture them, so the error handler reaches the field through GC2_VideoFragment.this.
     */
    private void loadVideoSection(VideoSection videoSection, final int pageIndex, final boolean newList, final boolean showingAllTab, final boolean isSearch) {

        swipeRefreshLayout.setRefreshing(true);

        Uri.Builder uriBuilder = new Uri.Builder();

        if (isSearch) {
            uriBuilder.encodedPath(mContext.getString(R.string.stream_amg_video_search));
            // The search text is wrapped in a title expression, so "goal" becomes
            // (metaData.title:goal~1), and appendQueryParameter encodes it.
            uriBuilder.appendQueryParameter("query", "(metaData.title:" + searchQuery + "~1)");
            uriBuilder.appendQueryParameter("pageIndex", String.valueOf(pageIndex));
            uriBuilder.appendQueryParameter("pageSize", String.valueOf(pageSize));

        } else {
            // Paging parameters are added only when a section is given. A null section asks for
            // the sections feed as a whole.
            uriBuilder.encodedPath(mContext.getString(R.string.stream_amg_video_sections));

            if (videoSection != null) {
                uriBuilder.appendQueryParameter("section", videoSection.getId());
                uriBuilder.appendQueryParameter("pageIndex", String.valueOf(pageIndex));
                uriBuilder.appendQueryParameter("pageSize", String.valueOf(pageSize));
            }
        }

        String videoJSONFeedEndpoint = uriBuilder.build().toString();

        Log.d(TAG, videoJSONFeedEndpoint);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, videoJSONFeedEndpoint, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        VideoFeed videoFeed = gson.fromJson(response.toString(), VideoFeed.class);
                        // newList and isSearch are the values captured when the request was made,
                        // not the current field values.
                        addVideosToAdapter(videoFeed, newList, isSearch);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The refresh indicator stops; a next page that failed is asked for again on the
                // next scroll.
                Log.d(TAG, error.toString());
                swipeRefreshLayout.setRefreshing(false);
                // Example: if page 2 fails, pageIndex goes back to 1, so the next trigger
                // increments it to 2 and asks for the same page again.
                if (!newList) {
                    GC2_VideoFragment.this.pageIndex--;
                    loading = false;
                }
            }
        });

        // A first timeout of 5 seconds and one retry. With a multiplier of 1, Volley doubles the
        // timeout to 10 seconds for the retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1f));
        VolleyRequest.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    private void addVideosToAdapter(VideoFeed videoFeed, boolean newList, boolean isSearch) {

        Log.d(TAG, "addVideosToAdapter");

        // A first load or any page-0 load replaces the adapter. A later page is appended to the
        // existing one.
        if (mAdapter == null || newList) {
            mAdapter = new GC2_VideoAdapter(mContext, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        if(isSearch){
            Toast.makeText(mContext, "Search Complete", Toast.LENGTH_SHORT).show();
        }

        if (videoFeed.getSections() != null) {

            for (int i = 0; i < videoFeed.getSections().size(); i++) {

                VideoSection videoSection = videoFeed.getSections().get(i);

                if (videoSection.getItemData().size() > 0) {

                    for (VideoData item : videoSection.getItemData()) {

                        // Each item is tagged with its section's id and name, which onVideoClicked
                        // later logs.
                        item.setSectionID(videoSection.getId());
                        item.setSectionName(videoSection.getName());
                        Log.d(TAG, "VIDEO SECTION ADDED: " + item.getSectionName());

                        // Add video to Adapter List
                        mAdapter.addVideoItem(item);

                        // The same top padding is set for every item added, so it applies once the
                        // list has at least one video.
                        float padding = mContext.getResources().getDimension(R.dimen.standard_padding);

                        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), (int) padding, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());

                    }
                }
            }
        }

        if(isSearch) {
            // Search results arrive as top-level items with no section tags. Any sectioned items
            // in the same response were already added above.
            if(videoFeed.getItemData() != null && videoFeed.getItemData().size() > 0) {

                for(VideoData item : videoFeed.getItemData()) {
                    mAdapter.addVideoItem(item);

                    float padding = getResources().getDimension(R.dimen.standard_padding);

                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), (int) padding, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());

                }
            }
        }

        // Both a first load and a later page end here, so clearing loading lets the scroll
        // listener ask for the next page.
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }

    @Override
    public void onRefresh() {
        // Repeats the tab setup from onActivityCreated at page 0 with a new list. isSearch keeps
        // its current value.
        pageIndex = 0;

        if (tabIndex == 0) {
            showingAllTab = true;
            loadVideoSection(null, pageIndex, true, showingAllTab, isSearch);

        } else {
            showingAllTab = false;

            VideoFeed videoSections = StorageUtil.getInstance(mContext).getVideoSections();

            if (videoSections != null) {
                String queryName = tabTitles[tabIndex];
                for (VideoSection section : videoSections.getSections()) {
                    if (section.getName().equals(queryName)) {
                        videoSection = section;
                        loadVideoSection(videoSection, pageIndex, true, showingAllTab, isSearch);
                    }
                }
            }
        }
    }

//  This receiver listens for Log in, Log out and Entitlement refresh messages
//  Upon receiving these messages the Video Section will refresh
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "login-successful":
                case "logout-successful":
                case "entitlements-successful":
                    Log.d(TAG, "MESSAGE RECEIVED - " + intent.getAction());
                    // Any of the three actions reloads the current tab from page 0.
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
//    Unregister this receiver
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onVideoClicked(VideoData video) {

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("Video_Entry_ID", video.getMediaData().getEntryId());
        eventParams.put("Video_Title", video.getMetaData().getTitle());
        AnalyticsManager.getInstance(mContext).sendEvent("Video_Selected", eventParams);

        Log.d(TAG, "VIDEO SECTION: " + video.getSectionName());

        Intent intent = new Intent(getActivity(), GC2_VideoPlayerActivity.class);
        Bundle args = new Bundle();
        // The whole VideoData travels to the player as a Serializable extra under VIDEO_DATA.
        args.putSerializable("VIDEO_DATA", video);
        intent.putExtras(args);
        startActivity(intent);
    }

    public void onAttachToParentFragment(Fragment fragment) {
        try {
            // A null parent casts without error and leaves mCallback null. A parent of another
            // type is reported with a message naming it.
            mCallback = (OnCategorySelectListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    fragment.toString() + " must implement OnCategorySelectListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onActivityCreated, which then replaces this with getContext(). The
        // application context is used only while mContext is still null.
        if (mContext == null) mContext = context.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> eventParams = new HashMap<>();
        // The section name takes priority, and "All" is used on the all-sections tab. If neither
        // applies, the event is sent with no parameters.
        if (videoSection != null ) {
            eventParams.put("Category_Name", videoSection.getName());
        }else if (showingAllTab) {
            eventParams.put("Category_Name", "All");
        }
        AnalyticsManager.getInstance(mContext).sendEvent("Video_Category_Tab_Selected", eventParams);
    }
}
