/*
 * Shows news articles about one player in a scrolling list and fetches them page by page from a
 * search endpoint. onActivityCreated chooses a grid or single-column layout, reads the Player from
 * the fragment arguments and requests the first page. A scroll listener requests the following
 * page once the last loaded item is on screen. Each JSON response is parsed with Gson into News
 * items and handed to addDataToAdapter, which either replaces the adapter or appends to it. The
 * scroll listener, the request callbacks and onRefresh share the loading flag and pageIndex, so
 * the listener never starts a page while an earlier one is still pending.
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
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_NewsAdapter;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.search.Hit;
import io.velbetia.gamechanger.models.search.NewsSearch;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GC2_PlayerArticlesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GC2_NewsAdapter.ClickListener {

    private static final String TAG = "PlayerArticlesFragment";
    private Context mContext;
    private View view;
    private NestedScrollView nestedScrollView;
    private RecyclerView mRecyclerView;
    private GC2_NewsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Written by the scroll listener on each downward scroll; visibleItemCount plus
     * pastVisibleItems is the position just past the last row on screen.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems, scrollLocation;
    /**
     * Starts true so the scroll listener cannot request a second page before the first one
     * arrives; addDataToAdapter clears it, and so does a next page that failed.
     */
    private boolean loading = true;
    /**
     * pageIndex counts pages from 0 and the request offset is pageIndex * pageSize, so page 2
     * starts at item 24 and asks for 12 items.
     */
    private int pageIndex, pageSize = 12;
    private List<News> news;
    private Player player;
    private boolean isTablet = false;
    /**
     * columns is 3 in landscape and 2 otherwise, and only the tablet grid uses it.
     */
    private int orientation = -1, columns = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_player_articles, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        pageIndex = 0;

        mRecyclerView = view.findViewById(R.id.players_articles_recycler);

        // The tablet flag comes from a boolean resource and decides between a multi-column grid
        // and a single-column list.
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
        // attached below never asks for a page.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            player = ((Player) bundle.getSerializable("PLAYER"));
            // Returning here also skips attaching the scroll listener, so a missing player means
            // no paging at all.
            if (player == null)
                return;

            loadPlayerNews(player, pageIndex, true);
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
                    Log.d(TAG, "Scrolling...");

                    if (!loading) {
                        Log.d(TAG, "ok...");
                        // Example: 12 items loaded, first visible position 8 and 4 rows on screen
                        // gives 8 + 4 = 12 >= 12, so page 1 is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount )
                        {
                            // Set before the request goes out so that scroll events arriving
                            // before the response do nothing.
                            loading = true;
                            pageIndex++;
                            Log.d(TAG, "load more...");

                            loadPlayerNews(player, pageIndex,false);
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
            // keep their existing linear manager.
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
     * With newList true a fresh adapter is attached, which drops every earlier item (first load or
     * refresh); with false the items are appended to the current adapter. A null list returns
     * before loading is cleared. An empty list still clears it, so the next downward scroll at the
     * end asks for the following page.
     */
    private void addDataToAdapter(List<News> newsList, boolean newList) {
        if (newList) {
            mAdapter = new GC2_NewsAdapter(mContext, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        if ((newsList == null))
            return;

        if (newsList.size() > 0) {

            for (News news : newsList)
                mAdapter.addSmallView(news);
        }
        else {
            int count = mAdapter.getItemCount();
        }
        loading = false;
    }

    private void loadPlayerNews(Player player, int page, boolean newList) {
        // The known name is preferred; otherwise first name and surname are joined with one space.
        String playerParam = "";
        if (player.getKnownName() != null)
            playerParam = player.getKnownName();
        else
            playerParam = player.getFirstName() + " " + player.getSurname();

        Uri.Builder uri = new Uri.Builder();
        // The path is the base API URL, then the news list URL, then "search/"; Uri.Builder
        // encodes each query parameter value it appends.
        uri.encodedPath(mContext.getString(R.string.base_api_url) + mContext.getString(R.string.news_list_url) + "search/");
        // The offset comes from the pageIndex field; the page parameter does not affect the request.
        uri.appendQueryParameter("start", String.valueOf(pageIndex * pageSize));
        uri.appendQueryParameter("size", String.valueOf(pageSize));
        uri.appendQueryParameter("query", playerParam);
        // Results come back newest first, so later pages hold older articles.
        uri.appendQueryParameter("sort", "published_date desc");
        String requestURL = uri.build().toString();
        Log.d(TAG, requestURL);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                requestURL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        NewsSearch newsSearch = new Gson().fromJson(response.toString(), NewsSearch.class);

                        List<News> newsData = new ArrayList<>();
                        // Each search field holds a list and only its first value is kept, so
                        // every hit needs at least one title, published date and slug.
                        for (Hit hit : newsSearch.getHits().getHit()) {
                            News news = new News();

                            news.setPostTitle(hit.getFields().getTitle().get(0));

                            news.setPublishedDateTime(hit.getFields().getPublishedDate().get(0));
                            news.setPostSlug(hit.getFields().getSlug().get(0));

                            // Image data is read from the hit itself, not from its fields.
                            news.setImageData(hit.getImageData());

                            newsData.add(news);

                            Log.d(TAG, "Adding news search item - " + news.getPostTitle());
                        }
                        addDataToAdapter(newsData, newList);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A next page that failed is asked for again on the next scroll.
                Log.d(TAG, error.toString());
                // Only a failed next page is rolled back: pageIndex returns to the last page that
                // loaded and loading is cleared. A failed first load or refresh leaves both as
                // they were.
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

    @Override
    public void onRefresh() {
        // The reload starts again at offset 0, and newList true makes addDataToAdapter replace the
        // adapter instead of appending.
        pageIndex = 0;
        //refresh list
        if (player != null)
            loadPlayerNews(player, pageIndex, true);
    }

    @Override
    public void onNewsItemClicked(News news) {
        Log.d(TAG, "News item was clicked");

        // NativeNewsActivity receives the clicked item as the Serializable extra "NEWS_ITEM".
        Intent intent = new Intent(getActivity(), NativeNewsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("NEWS_ITEM", news);
        intent.putExtras(extras);
        startActivity(intent);

        // overridePendingTransition has to come right after startActivity so the slide animation
        // applies to this transition.
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

}
