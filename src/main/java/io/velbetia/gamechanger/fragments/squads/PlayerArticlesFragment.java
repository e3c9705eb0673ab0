/*
 * Shows news articles about the player passed in the arguments under "PLAYER", loaded one page at
 * a time from the news search API. onActivityCreated reads the player and asks for the first page.
 * A scroll listener on the NestedScrollView asks for the next page when the user reaches the
 * bottom, and onRefresh starts again from page zero. loadPlayerNews builds the search URL, turns
 * the JSON hits into News items and passes them to addDataToAdapter. The loading flag and
 * pageIndex are shared by the scroll listener, the response handler and the error handler, so no
 * new page is requested while one is pending.
 */
package io.velbetia.gamechanger.fragments.squads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import io.velbetia.gamechanger.adapters.NewsAdapter;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.search.Hit;
import io.velbetia.gamechanger.models.search.NewsSearch;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayerArticlesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        NewsAdapter.NewsTabListener {

    private static final String TAG = "PlayerArticlesFragment";

    // context
    private Context mContext;

    // controls
    private View view;
    private NestedScrollView nestedScrollView;
    private RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;
    private RelativeLayout progressContainer;


    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;

    // news
    private List<News> news;

    // locals for the player
    private Player player;

    // paging
    private boolean loading = true;
    /**
     * Scratch values filled by each bottom-of-scroll check, kept only for comparing against the
     * item count.
     */
    private int pastVisibleItems, visibleItemCount, scrollLocation, totalItemCount;
    /**
     * Zero-based page number; the request offset is pageIndex * pageSize, so page 2 starts at item
     * 24.
     */
    private int pageIndex;
    private int pageSize = 12;

    // UI flags
    private boolean isTablet = false;
    private int orientation =-1;
    /**
     * Three columns in landscape and two otherwise, recomputed on each configuration change.
     */
    private int columns = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_player_articles, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        // Paging restarts at offset 0 each time the view is set up.
        pageIndex = 0;

        // controls
        nestedScrollView = view.findViewById(R.id.players_articles_nested_scroll);
        mRecyclerView= view.findViewById(R.id.players_articles_recycler);

        // ui flags
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        orientation = this.getResources().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 3;
        else
            columns=2;

        // The scroll check reads its counts from this manager, so it must stay the recycler's
        // layout manager for paging to work.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        progressContainer = view.findViewById(R.id.progress_container);

        Bundle args = this.getArguments();
        if(args != null) {
            // With a null player the method returns before the scroll listener is attached. With
            // no arguments the listener is attached, but loading stays true, so no page is ever
            // requested.
            player = (Player) args.getSerializable("PLAYER");
            if(player != null)
                loadPlayerNews(player, pageIndex,true);
            else
                return;
        }


        // paging code
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d(TAG, "Check for scroll down...");
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                {
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // When the first visible position plus the visible count reaches the total,
                    // the last item is on screen, e.g. 8 + 4 >= 12.
                    scrollLocation = visibleItemCount + pastVisibleItems;

                    Log.d(TAG, "Scrolling...");

                    if (!loading) {
                        Log.d(TAG, "ok...");
                        if (scrollLocation >= totalItemCount)
                        {
                            // Set before the request so further scroll events at the bottom don't
                            // ask for the same page again. It is cleared in addDataToAdapter once
                            // a response arrives, or when the request fails.
                            loading = true;
                            // Advanced before the request; the error handler steps it back if this
                            // page fails.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged");

        // Only orientation and columns are updated here; the layout manager is left as it is.
        orientation = newConfig.orientation;

        // checking the screen size and grid columns
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 3;
        else
            columns=2;
    }


    // populate the recycler view from the search articles
    private void addDataToAdapter(List<News> newsList,  boolean clearCurrent) {

        // A fresh adapter drops all current items; this is used for the first page and for
        // refresh.
        if(clearCurrent) {
            mAdapter = new NewsAdapter(mContext, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        // A null list leaves loading unchanged. The response handler always passes a non-null
        // list.
        if(newsList != null) {
            if (newsList.size() > 0) {
                // add the news
                for (News item : newsList) {
                    mAdapter.addItem(item);
                }

            } else {
                // The empty section is added only when nothing is shown, so an empty later page
                // keeps the items already listed.
                if (mAdapter.getItemCount() == 0) {
                    mAdapter.addEmptySection();
                }
            }
            // Cleared even for an empty page, so reaching the bottom again asks for the following
            // page.
            loading = false;
        }
    }

    /**
     * Get the list of current news for the given player name
     * @param player the PLayer
     */
    private void loadPlayerNews(Player player, final int pageIndex,  final boolean clearCurrent){

        // Shown for every request and hidden again by the response or error handler.
        progressContainer.setVisibility(View.VISIBLE);

        String playerName ="";

        // The known name is used when present; otherwise first name and surname are joined with a
        // space.
        if(player.getKnownName() != null)
            playerName = player.getKnownName();
        else
            playerName = player.getFirstName()+" "+player.getSurname();

        // the request for news
        Uri.Builder builder = new Uri.Builder();
        // The path is built from string resources and inserted without encoding, while the query
        // values added below are encoded.
        builder.encodedPath(mContext.getString(R.string.base_api_url) + mContext.getString(R.string.news_list_url) + "search/");
        // Offset of the first item on this page, e.g. page 1 with size 12 gives start 12.
        builder.appendQueryParameter("start", String.valueOf(pageIndex * pageSize));
        builder.appendQueryParameter("size", String.valueOf(pageSize));
        builder.appendQueryParameter("query", playerName);
        // Newest articles first, so later pages hold older articles.
        builder.appendQueryParameter("sort", "published_date desc");

        String url = builder.build().toString();

        Log.d(TAG, url);

        // Request a JSON response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, response.toString());

                        Gson gson = new Gson();
                        // Gson maps the whole response onto NewsSearch, and its hits are read
                        // below.
                        NewsSearch newsSearch = gson.fromJson(response.toString(),NewsSearch.class);

                        List<News> newsList = new ArrayList<News>();

                        News news;

                        // create the newsList object for the recycler view
                        for (Hit hit : newsSearch.getHits().getHit())
                        {
                            news = new News();

                            // Each field of a hit is read as the first element of its list, so
                            // every hit must carry a title, a published date and a slug.
                            news.setPostTitle(hit.getFields().getTitle().get(0));
                            news.setPublishedDateTime(hit.getFields().getPublishedDate().get(0));
                            news.setPostSlug(hit.getFields().getSlug().get(0));
                            news.setImageData(hit.getImageData());

                            newsList.add(news);
                            Log.d(TAG, "Adding news search item - " + news.getPostTitle());
                        }

                        // The same clearCurrent flag decides whether this page replaces or extends
                        // the list.
                        addDataToAdapter(newsList,clearCurrent);

                        progressContainer.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(TAG, error.toString());
                        progressContainer.setVisibility(View.GONE);
                        // A next page that failed is asked for again on the next scroll
                        if (!clearCurrent) {
                            // The qualified name is needed because the pageIndex parameter shadows
                            // the field. A failed first page leaves loading true, so paging stays
                            // off until a later response clears it.
                            PlayerArticlesFragment.this.pageIndex--;
                            loading = false;
                        }
                    }
                });

        // retry policy
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));

        // Access the RequestQueue through your singleton class.
        VolleyRequest.getInstance(mContext).addToRequestQueue(jsObjRequest);

    }


    /**
     * NewsTabListener
     */
    @Override
    public void onNewsItemClicked(View view, News news) {
        Log.d(TAG, "News item was clicked");

        Intent newsIntent = new Intent(getActivity(), NativeNewsActivity.class);

        Bundle b = new Bundle();
        // The tapped item travels to the article screen as a Serializable extra under "NEWS_ITEM".
        b.putSerializable("NEWS_ITEM", news);

        // add the bundle to the intent
        newsIntent.putExtras(b);

        startActivity(newsIntent);
        // The slide transition is applied right after the new activity is started.
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

    }

    @Override
    public void SponsorClicked(String webUrl) {
        ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(Uri.parse(webUrl));
    }

    @Override
    public void onRefresh() {
        // Refresh reloads from offset 0 and replaces the adapter. loading is not reset here, but
        // it is cleared when the response arrives.
        pageIndex = 0;

        // reload the player news
        if(player != null)
            loadPlayerNews(player, pageIndex,true);
    }
}
