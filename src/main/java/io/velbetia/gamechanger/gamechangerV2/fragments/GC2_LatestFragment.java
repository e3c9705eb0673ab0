package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.gamechangerV2.data.FixturesDataService;
import io.velbetia.gamechanger.gamechangerV2.data.NewsDataService;
import io.velbetia.gamechanger.gamechangerV2.data.StreamPlayDataService;
import io.velbetia.gamechanger.gamechangerV2.data.TableDataService;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.models.AggregatedFeedItem;
import io.velbetia.gamechanger.models.TableData;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.MatchesScrollerData;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.search.NewsSearch;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;
import io.velbetia.gamechanger.models.stream_play.StreamPlayFeed;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;
import io.velbetia.gamechanger.utils.DateUtil;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;

public class GC2_LatestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GC2_LatestAdapter.ClickListener {

    private static final String TAG = "Latest";
    /**
     * Milliseconds between featured match checks, which is one minute.
     */
    private static final int INTERVAL = 60000;

    private View view;

    //Context
    private Context mContext;

    //Data
    private boolean isTablet = false;
    private int orientation = -1;
    private int columns = 2;
    private boolean newList;
    private boolean loading = true;
    private boolean endOfList = false;
    private int pageNumber = 1;
    private int pageSize = 24;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private int scrollLocation;

    //Data interfaces
    NewsDataService newsDataService;
    FixturesDataService fixturesDataService;
    TableDataService tableDataService;
    StreamPlayDataService streamPlayDataService;

    //Data callbacks
    NewsDataService.Callback newsDataCallback = null;
    FixturesDataService.Callback fixturesDataCallback;
    TableDataService.Callback tableDataCallback;
    StreamPlayDataService.Callback streamPlayDataCallback;

    //Data Containers
    private TableData tableData;
    private List<Fixture> fixtureList;
    private List<News> featuredNewsList;
    private List<AggregatedFeedItem> aggregatedFeed;
    private Fixture featuredMatch;
    private StreamPlayFeed streamPlayFeed;

    //Recycler View
    private Parcelable recyclerViewState;

    //Layout components
    private SwipeRefreshLayout swipeRefreshLayout;
    private GC2_LatestAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;

    //Toolbar
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private AppCompatImageButton accountButton;

    //UI state control
    private boolean viewSetupComplete;
    boolean fixturesDataLoaded;
    boolean featuredNewsDataLoaded;
    boolean aggregatedHeaderLoaded;
    boolean tableDataLoaded;

    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_latest, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();

        onAttachToParentFragment(getParentFragment());

        // These registrations are paired with the unregister in onDestroy. The view can be made
        // again without onDestroy, so registerBroadcastReceivers drops an earlier registration.
        registerBroadcastReceivers();

        gson = new Gson();

        initCallbacks();

        // The callbacks must exist before the services are built, because each service receives
        // its callback here. Reversing the order with initCallbacks would hand them null.
        newsDataService = new NewsDataService(newsDataCallback, mContext);
        fixturesDataService = new FixturesDataService(fixturesDataCallback, mContext);
        tableDataService = new TableDataService(tableDataCallback, mContext);
        streamPlayDataService = new StreamPlayDataService(streamPlayDataCallback, mContext);

        isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
        orientation = mContext.getResources().getConfiguration().orientation;

        // Landscape uses 3 columns and portrait uses 2. The value is read once here, when the
        // activity is created.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 3;
        } else {
            columns = 2;
        }

        setupHeader();
        // Must run before loadLatestDataFeeds, which calls setRefreshing on the swipe layout
        // created here.
        setupContentViews();

        //Load the data
        loadLatestDataFeeds();
    }

    private void loadLatestDataFeeds() {
        //Flag as a new set of data
        newList = true;
        loading = true;
        endOfList = false;

        //Reset the page number
        pageNumber = 1;

        //Reset the loading flags
        featuredNewsDataLoaded = false;
        fixturesDataLoaded = false;
        tableDataLoaded = false;
        aggregatedHeaderLoaded = false;

        //Clear the data containers, so the page is built once, from the new data only
        tableData = null; fixtureList = null; featuredNewsList = null; aggregatedFeed = null; streamPlayFeed = null;

        //Enable Refresh mode
        swipeRefreshLayout.setRefreshing(true);

        //IMPORTANT: Load the latest featured match from storage
        //This may return null if no featured match has been set yet
        featuredMatch = StorageUtil.getInstance(mContext).getFeaturedMatch();

        //Load the data
        streamPlayDataService.loadStreamPlay();
        newsDataService.getNewsData(true, null, 0);
        newsDataService.getAggregatedFeed(pageNumber);

        //Load the table data and fixture data using the first saved team
        List<Team> savedTeams = StorageUtil.getInstance(mContext).getSavedTeamsListData();

        if (savedTeams != null && !savedTeams.isEmpty()) {
            // Only the first saved team drives the fixtures and table requests.
            String mainTeamID = savedTeams.get(0).getTeamID();
            fixturesDataService.getFixturesData(mainTeamID);
            tableDataService.getTablesData(mainTeamID);
        } else {
            //No saved team: the page is built without fixtures, table or matches scroller
            tableDataLoaded = true;
        }
    }

    //---------------------------------------------------------------------------
    //  Data callbacks
    //---------------------------------------------------------------------------
    //region Data callbacks

    void initCallbacks() {
        streamPlayDataCallback = new StreamPlayDataService.Callback() {
            @Override
            public void notifyStreamPlay(StreamPlayFeed feed) {
                //Capture the streaming data
                streamPlayFeed = feed;
                loadingComplete();
            }
        };

        newsDataCallback = new NewsDataService.Callback() {
            @Override
            public void notifyNews(List<News> feed) {

            }

            @Override
            public void notifyFeaturedNews(List<News> feed) {
                //Capture featured news items
                featuredNewsList = feed; //TODO: Do we need to hold on to featured news at all?
                loadingComplete();
            }

            @Override
            public void notifyNewsSearch(NewsSearch search) {

            }

            @Override
            public void notifyAggregatedFeed(List<AggregatedFeedItem> feed) {
                //Capture aggregated feed
                aggregatedFeed = feed;
                loadingComplete();
            }

            @Override
            public void notifyError(VolleyError error) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                //Stop the spinner; a next page that failed is asked for again on the next scroll
                swipeRefreshLayout.setRefreshing(false);
                if (!newList) {
                    pageNumber -= 1;
                    loading = false;
                }
            }
        };

        fixturesDataCallback = new FixturesDataService.Callback() {
            @Override
            public void notifyFixtures(List<Fixture> feed) {
                //Capture the first saved team's fixture data
                fixtureList = feed;
                //Without a table the page was built without fixtures: a late answer does not build it again
                if (!tableDataLoaded) {
                    loadingComplete();
                }
            }

            @Override
            public void notifyFeaturedMatch(Fixture feed) {
                //Featured match has been checked for updates
                Log.d(TAG, "notifyFeaturedMatch");
                featuredMatch = feed;

                //Update the adapter
                MatchesScrollerData scrollerData = new MatchesScrollerData(featuredMatch, fixtureList, tableData);

                if (mAdapter != null) {
                    // The scroller is refreshed only if it was already added. Otherwise the new
                    // featured match is just kept for the next presentData. The fixture list and
                    // table used here are whatever is currently held.
                    if (mAdapter.matchesAdded()) {
                        mAdapter.updateMatches(scrollerData);
                    }
                }
            }

            @Override
            public void notifyError(VolleyError error) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
            }
        };

        tableDataCallback = new TableDataService.Callback() {
            @Override
            public void notifyTableData(TableData data) {
                //Capture the first saved team's table data
                tableData = data;
                loadingComplete();
            }

            @Override
            public void notifyError(VolleyError error) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                //No table (e.g. the team has none): the page is built without the matches scroller
                tableDataLoaded = true;
                loadingComplete();
            }
        };
    }

    private void loadingComplete() {
        // The page is built only once all five containers hold data (fixtures and table are not
        // waited for when tableDataLoaded is already set: no saved team, or no table), so
        // presentData runs from whichever of the callbacks arrives last, in any order.
        if (featuredNewsList != null && (fixtureList != null && tableData != null || tableDataLoaded) && aggregatedFeed != null && streamPlayFeed != null) {
            presentData();
        }
    }

    //endregion

    //---------------------------------------------------------------------------
    //  Content Views
    //---------------------------------------------------------------------------
    //region Page Content

    private void setupContentViews() {
        //Swipe Refresh layout
        swipeRefreshLayout = view.findViewById(R.id.latest_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner shows from the moment the views exist until the first presentData finishes.
        swipeRefreshLayout.setRefreshing(true);

        //Recycler View
        mRecyclerView = view.findViewById(R.id.latest_recycler);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    //The list keeps its linear manager on tablets too; no grid manager is made
                    if (recyclerView.getLayoutManager() == mGridLayoutManager) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisibleItems = mGridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        visibleItemCount = mLinearLayoutManager.getChildCount();
                        totalItemCount = mLinearLayoutManager.getItemCount();
                        pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    }

                    scrollLocation = visibleItemCount + pastVisibleItems;

                    //Load the next page once the end of the list is reached
                    if (!loading && !endOfList) {
                        // The first visible position plus the visible child count reaching the
                        // item count means the last item is on screen. For example, 5 children
                        // shown from position 20 with 25 items gives 25 >= 25, which requests the
                        // next page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Set before the request so later scroll events don't ask for the same
                            // page again. presentData clears it once the new items are appended,
                            // and a failed request clears it too.
                            loading = true;
                            pageNumber += 1;
                            newsDataService.getAggregatedFeed(pageNumber);
                        }
                    }
                }
            }
        });

        viewSetupComplete = true;
    }

    @SuppressWarnings("ConstantConditions")
    private void presentData() {
        Log.d(TAG, "presentData");
        //Save the recycler view state
        recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();

        //Enable Refresh mode
        swipeRefreshLayout.setRefreshing(true);

        //Setup the recycler view
        if (newList) { //Use the flag to know that we are supposed to setup a new list or page
            // A fresh adapter is made only for a full reload. Page loads keep the existing
            // adapter, so their items are appended below what is already shown.
            mAdapter = new GC2_LatestAdapter(mContext, this);
            mRecyclerView.setAdapter(mAdapter);
            newList = false;
        }

        //Check for live streaming
        StreamFixture liveFixture = checkForLiveStream(streamPlayFeed);
        // Only on an empty adapter, so the live stream row sits at the top and isn't added again
        // when later pages are presented.
        if (liveFixture != null && mAdapter.getItemCount() == 0) {
            mAdapter.addLiveStreaming(liveFixture);
        }

        //Add a Hero, Featured News and Matches scroller
        //Add all items in the current aggregatedFeed
        //If there is no current featured match, or the season is ended, do not show matches scroller

        boolean seasonEnded = StorageUtil.getInstance(mContext).getSeasonEnded();

        if (featuredMatch != null && !seasonEnded) {
            //If there is a featured match and we are not during the off season
            //Check if match is today and show the matches scroller first
            if (DateUtil.matchIsToday(mContext, featuredMatch.getKickOffUTC())) {
                //Match is today, so add the scroller first
                addMatchesScroller();
                //Add the first hero using the first news item
                addFeaturedNews();
                //Add the aggregated feed queue
                addAggregatedFeed();

            } else {
                //Add the first hero using the first news item
                addFeaturedNews();
                //Add the Matches scroller
                addMatchesScroller();
                //Add the aggregated feed queue
                addAggregatedFeed();
            }
        } else {
            //No scheduled featured matches, just load the news
            addFeaturedNews();
            //Add the aggregated feed queue
            addAggregatedFeed();

        }

        //Restore the state of the recycler view after loading complete
        mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        //Disable Refresh mode
        swipeRefreshLayout.setRefreshing(false);
        // Re-enables paging now that the current set of items is on screen.
        loading = false;
    }

    private StreamFixture checkForLiveStream(StreamPlayFeed streamFeed) {
        if (streamFeed != null) {
            for (StreamFixture fixture : streamFeed.getStreamFixtures()) {
                if (fixture.hasLiveMedia()) {
                    return fixture;
                }
            }
        }
        return null;
    }

    private void addAggregatedFeed() {
        if (aggregatedFeed != null) {
            //Check if the aggregated header has been added and add it if not
            if (!aggregatedHeaderLoaded) {
                // The header is added once per reload, before the first page of the aggregated
                // feed.
                mAdapter.addAggregatedHeader();
                aggregatedHeaderLoaded = true;
            }
            //Add the aggregated feed queue
            mAdapter.addAggregatedFeed(aggregatedFeed);
        }
    }

    private void addMatchesScroller() {
        // Both flags are checked and set together, so the scroller is added at most once per
        // reload, and only when the match, fixtures and table are all present. tableDataLoaded set
        // before (no saved team, or no table) leaves the scroller out.
        if (!fixturesDataLoaded && !tableDataLoaded && featuredMatch != null && fixtureList != null && tableData != null) {
            //Add the scroller
            MatchesScrollerData scrollerData = new MatchesScrollerData(featuredMatch, fixtureList, tableData);
            mAdapter.addMatchesScroller(scrollerData);
            fixturesDataLoaded = true;
            tableDataLoaded = true;
        }
    }

    private void addFeaturedNews() {
        // The first featured item becomes the hero; with none, no hero or scroller is added.
        if (!featuredNewsDataLoaded && featuredNewsList != null && !featuredNewsList.isEmpty()) {
            //Add the hero
            mAdapter.addNewsHero(featuredNewsList.get(0));

            //Add the featured scroller if there is more than one item in the list
            if (featuredNewsList.size() > 1) {
                //Create a sublist of the remaining items
                mAdapter.addFeaturedScroller(featuredNewsList.subList(1, featuredNewsList.size()));
            }
            featuredNewsDataLoaded = true;
        }
    }

    @Override
    public void onRefresh() {
        loadLatestDataFeeds();
    }

    //endregion

    //---------------------------------------------------------------------------
    //  Toolbar
    //---------------------------------------------------------------------------
    //region Toolbar

    //The Collapsing Toolbar Layout class requires a special listener in order to determine when the visibility
    //has changed. This class here helps with that.
    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        private State state;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The offset is 0 when fully expanded and grows in magnitude up to the total scroll
            // range when fully collapsed. The title shows only when fully collapsed.
            if (verticalOffset == 0) {
                // State is tracked so visibility changes only on a transition, not on every offset
                // event.
                if (state != State.EXPANDED) {
                    toolbarTitle.setVisibility(View.GONE);
                }
                state = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (state != State.COLLAPSED) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
                state = State.COLLAPSED;
            } else {
                if (state != State.IDLE) {
                    toolbarTitle.setVisibility(View.GONE);
                }
                state = State.IDLE;
            }
        }
    };

    private void setupHeader() {
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        appBarLayout = view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        toolbar = view.findViewById(R.id.toolbar);

        toolbarTitle = view.findViewById(R.id.latest_toolbar_title);

        accountButton = view.findViewById(R.id.latest_toolbar_account);
        accountButton.setVisibility(View.VISIBLE);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance(mContext).sendEvent("Latest_Account_Button", null);

                Intent intent = new Intent(getActivity(), GC2_AccountActivity.class);
                startActivity(intent);
                //Manual override of the fragment transaction animation
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }

    //endregion

    //---------------------------------------------------------------------------
    //  Click Listener
    //---------------------------------------------------------------------------
    //region ClickListener

    @Override
    public void onNewsItemClicked(View v, News selectedItem) {
        Intent intent = new Intent(getActivity(), NativeNewsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("NEWS_ITEM", selectedItem);
        intent.putExtras(bundle);

        startActivity(intent);

        //Manual override of the fragment transaction animation
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onVideoItemClicked(String videoLink) {
        Intent intent = new Intent(getActivity(), GC2_VideoPlayerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_ID", videoLink);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onPromoItemClicked(AggregatedFeedItem feedItem) {

        HashMap<String, String> map = new HashMap<>();
        map.put("Promo_Title", feedItem.getTitle());
        map.put("Promo_Link", feedItem.getUrl());
        map.put("Promo_Location", "Content Feed");
        AnalyticsManager.getInstance(mContext).sendEvent("Promo_Selected", map);

        // The context must be an Activity, or this cast throws.
        ChromeTabLauncher.getInstance((Activity) mContext).launchChromeTab(Uri.parse(feedItem.getUrl()));
    }

    @Override
    public void onMatchItemClicked(Fixture selectedMatch) {
        Intent intent = new Intent(getActivity(), MatchCentreActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("FIXTURE_DATA", selectedMatch);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onSocialClicked(String url) {
        //Launch valid links in a Chrome tab
        if (URLUtil.isValidUrl(url)) {
            ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(Uri.parse(url));
        }
    }

    @Override
    public void onNewsViewAll() {
        //Go to the news fragment
        ((MainActivity) getActivity()).onLoadDetailFragment(new GC2_NewsHomeFragment(), "GC2_NewsHomeFragment");
    }

    @Override
    public void onLiveStream() {
        // Does nothing when there is no parent listener.
        if (mCallback != null) {
            mCallback.goToStreaming();
        }
    }
    //endregion

    //---------------------------------------------------------------------------
    //  Event Notifications
    //---------------------------------------------------------------------------
    //region Event Notifications

    private void registerBroadcastReceivers() {
        //A registration left from an earlier view of this fragment is dropped first
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        //Register for local broadcasts
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("login-successful"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("logout-successful"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "login-successful": {
                    Log.d(TAG, "MESSAGE RECEIVED - " + intent.getAction());

                    //Setup the ui content views
                    if (!viewSetupComplete) {
                        setupContentViews();
                    }

                    loadLatestDataFeeds();
                    break;
                }
                case "logout-successful": {
                    Log.d(TAG, "MESSAGE RECEIVED - " + intent.getAction());

                    //Setup the ui content views
                    if (!viewSetupComplete) {
                        setupContentViews();
                    }

                    loadLatestDataFeeds();
                    break;
                }
                default:
                    break;
            }
        }
    };

    //Fixtures update ticker
    Handler mHandler = new Handler();
    /**
     * Each run reschedules itself, so once started, the featured match is refreshed every INTERVAL
     * until removeCallbacks is called.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            updateFeaturedMatch();
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };

    private void updateFeaturedMatch() {
        fixturesDataService.updateFeaturedMatch();
    }

    void startRepeatingTask() {
        // Runs the first update synchronously, then every minute from then on.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes only the pending post. An update already requested still delivers to the
        // callback.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Start the match update ticker
        startRepeatingTask();

        AnalyticsManager.getInstance(mContext).sendEvent("Latest_Screen_Views", null);
    }

    @Override
    public void onPause() {
        // Stopping the ticker here pairs with the start in onResume, so only one repeating post is
        // queued while the screen is visible.
        super.onPause();
        stopRepeatingTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Unregister the message receiver
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    //endregion

    //---------------------------------------------------------------------------
    //  Fragment Communication
    //---------------------------------------------------------------------------
    //region Fragment Communication
    LatestFragmentListener mCallback;

    // Parent fragment must implement this interface
    public interface LatestFragmentListener {
        void goToStreaming();
    }

    public void onAttachToParentFragment(Fragment fragment) {
        // Called from onActivityCreated with the parent fragment, before any click can reach
        // onLiveStream.
        try {
            // A null parent casts without error and leaves mCallback null, which onLiveStream
            // checks. Any other parent that doesn't implement the listener fails here.
            mCallback = (LatestFragmentListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement LatestFragmentListener");
        }
    }
    //endregion
}
