/*
 * Shows a paged news feed in a two-column grid for all news, one saved category or one team, and
 * can switch to paged search results. NewsDataService fetches the data and reports back through
 * the callback built in initCallbacks, which feeds addDataToAdapter. There each item's card size
 * is picked from the adapter's current item count. The flags newList, loading and isSearch are
 * shared by the scroll listener, the callbacks, refresh and search: newList makes the next result
 * replace the adapter, and loading blocks page requests until a batch arrives.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_NewsAdapter;
import io.velbetia.gamechanger.gamechangerV2.data.NewsDataService;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.models.AggregatedFeedItem;
import io.velbetia.gamechanger.models.NewsCategory;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.search.NewsSearch;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;

public class GC2_NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GC2_NewsAdapter.ClickListener {
    private static final String TAG = "News";

    private View view;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private GC2_NewsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Starts true so scrolling cannot request a second page before the first results arrive. It is
     * cleared after a non-empty batch is added, or when a next page fails.
     */
    private boolean loading = true;
    private boolean showingAll;
    private boolean isSearch;
    private int pastVisibleItems, visibleItemCount, totalItemCount, scrollLocation;

    private String searchQuery;
    private NewsSearch newsSearch;

    /**
     * pageIndex is the 0-based page for searchNews and pageNumber the 1-based page for
     * getNewsData. Both always move together, so either mode can continue.
     */
    private int pageIndex;
    private int pageSize = 12;
    private int pageNumber;
    private String newsCategoryID;
    /**
     * When true, the next result set starts a fresh adapter instead of appending. It is cleared
     * once a non-empty batch has been added.
     */
    private boolean newList;

    private LinearLayout loadingEffect;
    
    private List<News> featuredList;
    private List<News> newsList;
    private NewsCategory newsCategory;

    
    // Data service and its callback
    NewsDataService newsDataService;
    /**
     * Built by initCallbacks, which must run before the service is constructed because the service
     * receives this reference.
     */
    NewsDataService.Callback newsDataCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gc2_fragment_news, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        pageIndex = 0;
        pageNumber = 1;

        // initCallbacks must come first, or the service would be handed a null callback.
        initCallbacks();
        newsDataService = new NewsDataService(newsDataCallback, mContext);

        // Configure Recycler View
        mRecyclerView = view.findViewById(R.id.news_recycler);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        // The layout only asks for span sizes of items that exist, which means after an adapter
        // has been set.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A medium item takes one column, all others span the full width
                switch (mAdapter.getItemViewType(position)) {
                    case GC2_NewsAdapter.TYPE_MEDIUM:
                        return 1;
                    default:
                        return 2;
                }
            }
        });

        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // Configure Swipe Refresh
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned off by addDataToAdapter or notifyError.
        swipeRefreshLayout.setRefreshing(true);

        loadingEffect = view.findViewById(R.id.news_loading_effect);

        // Read the news category ID / team if one has been passed
        Bundle bundle = this.getArguments();

        // Without arguments no request is made here, and the feed stays empty until a refresh.
        if(bundle != null) {
            // Display the specific team news category
            Team team = (Team) bundle.getSerializable("TEAM");
            // A TEAM argument takes precedence over TAB_INDEX and loads that team's news category.
            if (team != null) {
                String teamNewsCategory = team.getNewsCategory();
                newList = true;
                newsCategoryID = teamNewsCategory;
                newsDataService.getNewsData(false, newsCategoryID, pageNumber);
            }
            else {
                // Show news based on the tab that was clicked
                int position = bundle.getInt("TAB_INDEX");
                // TAB_INDEX defaults to 0 when absent, which shows all news with a null category
                // id. Tab n above 0 reads saved category n - 1, so tab 3 loads the category at
                // index 2.
                if (position == 0) {
                    showingAll = true;
                    newList = true;
                    newsCategoryID = null;
                    newsDataService.getNewsData(false, newsCategoryID, pageNumber);
                }
                else {
                    showingAll = false;
                    // Look up the saved news category for this tab
                    List<NewsCategory> newsCategories = StorageUtil.getInstance(mContext).getSavedNewsCategories();
                    // If no categories are saved, no request is sent.
                    if (newsCategories != null) {
                        newsCategory = newsCategories.get(position - 1);
                        newList = true;
                        newsCategoryID = newsCategory.getNewsCategoryID();
                        newsDataService.getNewsData(false, newsCategoryID, pageNumber);
                    }
                }
            }
        }
        

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = mGridLayoutManager.getChildCount();
                    totalItemCount = mGridLayoutManager.getItemCount();
                    pastVisibleItems = mGridLayoutManager.findFirstVisibleItemPosition();

                    scrollLocation = visibleItemCount + pastVisibleItems;

                    if (!loading) {
                        // Requests the next page once the first visible position plus the visible
                        // count reaches the total minus one screenful. Example: 12 items with 6
                        // visible and the first visible at 1 gives 7 >= 6, so page 2 is requested.
                        // Setting loading first stops later scroll events from asking again before
                        // the answer arrives.
                        if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - visibleItemCount)) {
                            loading = true;
                            pageIndex = pageIndex + 1;
                            pageNumber = pageNumber + 1;
                            // Search continues with the 0-based pageIndex; the feed continues with
                            // the 1-based pageNumber for the same category id.
                            if (isSearch) {
                                newsDataService.searchNews(searchQuery, pageIndex);
                            }
                            else {
                                newsDataService.getNewsData(false, newsCategoryID, pageNumber);
                            }
                        }
                    }
                }
            }
        });
    }


    void initCallbacks(){

        newsDataCallback = new NewsDataService.Callback() {
            @Override
            public void notifyNews(List<News> news) {
                addDataToAdapter(news);
            }

            @Override
            public void notifyNewsSearch(NewsSearch searchResults) {
                // The results are stored before addDataToAdapter reads their hit count for the
                // header.
                newsSearch = searchResults;
                addDataToAdapter(newsSearch.getSearchResults());
            }

            @Override
            public void notifyFeaturedNews(List<News> news) {
            }

            @Override
            public void notifyAggregatedFeed(List<AggregatedFeedItem> aggregatedFeed) {
            }

            @Override
            public void notifyError(VolleyError error) {
                Log.d(TAG, "Volley JSON postThat didn't work!");
                swipeRefreshLayout.setRefreshing(false);
                loadingEffect.setVisibility(View.GONE);
                // A next page that failed is asked for again on the next scroll
                if (!newList) {
                    loading = false;
                    pageIndex = pageIndex - 1;
                    pageNumber = pageNumber - 1;
                }
            }
        };

    }

    /**
     * Clears both loading indicators, swaps in a new adapter when newList is set, then appends
     * each item with a card size chosen from the adapter's count at that moment.
     */
    private void addDataToAdapter(List<News> news) {
        Log.d(TAG, "addDataToAdapter count: " + (news == null ? 0 : news.size()));
        swipeRefreshLayout.setRefreshing(false);
        loadingEffect.setVisibility(View.GONE);

        if (newList) {
            mAdapter = new GC2_NewsAdapter(mContext, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        int searchCountAd = 0;

        // add search count always into the adapter if the adapter is empty, so that a search
        // without results shows a count of 0
        if (isSearch && mAdapter.getItemCount() == 0) {
            // searchCountAd becomes 1 so that the size pattern below starts after the header.
            int searchCount = newsSearch.getHits().getFound();
            mAdapter.addSearchHeader(searchCount);
            searchCountAd = 1;
        }

        if (news != null && news.size() > 0) {

            for (News newsRow : news) {

                // With no header, counts 0, 5 and 6 get large cards, 1 to 4 medium ones and 7
                // onward small ones. A first page of 12 gives one large card, four medium ones in
                // two rows of two, two large and five small. Later pages start at a count of 12 or
                // more and are all small. With a header every boundary moves up by one.
                if (mAdapter.getItemCount() == 0 + searchCountAd || mAdapter.getItemCount() == 5 + searchCountAd || mAdapter.getItemCount() == 6 + searchCountAd) {
                    mAdapter.addLargeView(newsRow);
                }
                else if (mAdapter.getItemCount() > 0 + searchCountAd && mAdapter.getItemCount() < 5 + searchCountAd) {
                    mAdapter.addMediumView(newsRow);
                }
                else {
                    mAdapter.addSmallView(newsRow);
                }
            }

            // Only a non-empty batch re-enables paging and ends the new-list state. After an empty
            // batch loading stays true, so scrolling asks for no more pages until a later request
            // returns items.
            loading = false;
            newList = false;
        }
    }

    /**
     * Starts a new search from page index 0. The term is logged, search mode is turned on, and
     * newList makes the first results replace the current list.
     */
    public void submitSearch(String query) {
        Log.d(TAG, "SEARCH Submit: " + query);
        HashMap<String, String> analyticParams = new HashMap<>();
        analyticParams.put("Search_Term", query);
        AnalyticsManager.getInstance(mContext).sendEvent("News_Search_Performed", analyticParams);
        swipeRefreshLayout.setRefreshing(true);
        showingAll = false;
        isSearch = true;
        searchQuery = query;
        pageIndex = 0;
        pageNumber = 1;
        newList = true;
        newsDataService.searchNews(query, pageIndex);
    }

    /**
     * Outside search mode this does nothing; inside it, the feed is reloaded through onRefresh.
     */
    public void cancelSearch() {
        if (isSearch) onRefresh();
    }

    /**
     * Resets to page 1 of the current category id and leaves search mode. loading is not reset
     * here; it is cleared when the new list arrives with items.
     */
    @Override
    public void onRefresh() {
        // Refresh the feed when the Swipe to Refresh event is triggered
        loadingEffect.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        showingAll = true;
        isSearch = false;
        searchQuery = null;
        pageIndex = 0;
        pageNumber = 1;
        newList = true;
        newsDataService.getNewsData(false, newsCategoryID, pageNumber);
    }

    /**
     * Passes the story as a Serializable NEWS_ITEM extra. The slide transition is set right after
     * startActivity so that it applies to this launch.
     */
    @Override
    public void onNewsItemClicked(News newsItem) {
        // Create the intent for the news activity
        Intent intent = new Intent(getActivity(), NativeNewsActivity.class);

        // Add the selected story as an intent extra
        Bundle bundle = new Bundle();
        bundle.putSerializable("NEWS_ITEM", newsItem);
        intent.putExtras(bundle);

        // Launch News Activity
        startActivity(intent);

        //open to the right
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
}
