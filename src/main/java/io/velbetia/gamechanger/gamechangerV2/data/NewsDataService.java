/*
 * Builds URLs for four kinds of news request and sends each as a Volley GET through the private
 * get helper. Each reply is parsed with Gson and passed to the matching Callback method, and every
 * failure goes to notifyError. Category pages count from 1 and search pages from 0, and both are
 * sized by PAGE_SIZE. Search hits are turned into News objects and set on the NewsSearch before it
 * is handed on.
 */
package io.velbetia.gamechanger.gamechangerV2.data;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.AggregatedFeedItem;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.search.Hit;
import io.velbetia.gamechanger.models.search.NewsSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads news from the club's content API: the featured news, a category's pages, searches and the
 * aggregated feed. Answers arrive on the main thread.
 */
public class NewsDataService {

    /**
     * Used both as the size of a category page and as the step between search pages.
     */
    public static final int PAGE_SIZE = 12;

    private final Callback callback;
    private final Context context;
    private final Gson gson = new Gson();

    public NewsDataService(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    private String newsUrl() {
        // The two strings are joined as plain text; "featured" and "search/" are later appended
        // the same way.
        return context.getString(R.string.base_api_url) + context.getString(R.string.news_list_url);
    }

    /** Featured news (page unused), or a 1-based page of a category's news (all news when null). */
    public void getNewsData(boolean featured, String newsCategoryId, int page) {
        // For featured news the category and page arguments are ignored.
        if (featured) {
            get(newsUrl() + "featured", response ->
                    callback.notifyFeaturedNews(gson.fromJson(response, new TypeToken<List<News>>() {}.getType())));
            return;
        }
        Uri.Builder builder = Uri.parse(newsUrl()).buildUpon();
        if (newsCategoryId != null) {
            builder.appendQueryParameter("category", newsCategoryId);
        }
        // For category "5" and page 2 the query is category=5&page=2&size=12; with a null category
        // only page and size are sent.
        builder.appendQueryParameter("page", String.valueOf(page));
        builder.appendQueryParameter("size", String.valueOf(PAGE_SIZE));
        get(builder.build().toString(), response ->
                callback.notifyNews(gson.fromJson(response, new TypeToken<List<News>>() {}.getType())));
    }

    /** A 1-based page of the aggregated feed; an empty page when there are no more. */
    public void getAggregatedFeed(int page) {
        // Only the page is sent; the server decides the page size of the aggregated feed.
        String url = Uri.parse(context.getString(R.string.aggregated_feed_url)).buildUpon()
                .appendQueryParameter("page", String.valueOf(page)).build().toString();
        get(url, response -> callback.notifyAggregatedFeed(
                gson.fromJson(response, new TypeToken<List<AggregatedFeedItem>>() {}.getType())));
    }

    /** A 0-based page of the news matching the query; the hits are mapped to News. */
    public void searchNews(String query, int pageIndex) {
        // The page index becomes an item offset: pageIndex 2 gives start=24 with size=12.
        String url = Uri.parse(newsUrl() + "search/").buildUpon()
                .appendQueryParameter("start", String.valueOf(pageIndex * PAGE_SIZE))
                .appendQueryParameter("size", String.valueOf(PAGE_SIZE))
                .appendQueryParameter("query", query)
                .appendQueryParameter("sort", "published_date desc")
                .build().toString();
        get(url, response -> {
            NewsSearch newsSearch = gson.fromJson(response, NewsSearch.class);
            List<News> results = new ArrayList<>();
            // Each field holds a list and only its first element is used, so each hit must carry
            // at least one title, date and slug.
            for (Hit hit : newsSearch.getHits().getHit()) {
                News news = new News();
                news.setPostTitle(hit.getFields().getTitle().get(0));
                news.setPublishedDateTime(hit.getFields().getPublishedDate().get(0));
                news.setPostSlug(hit.getFields().getSlug().get(0));
                news.setImageData(hit.getImageData());
                results.add(news);
            }
            // The mapped News list is stored on the NewsSearch itself, so the callback receives
            // the hits and the parsed search together.
            newsSearch.setSearchResults(results);
            callback.notifyNewsSearch(newsSearch);
        });
    }

    /**
     * Every request made by this service goes through here, so all failures reach
     * callback.notifyError.
     */
    private void get(String url, com.android.volley.Response.Listener<String> listener) {
        VolleyRequest.getInstance(context).addToRequestQueue(
                new StringRequest(Request.Method.GET, url, listener, callback::notifyError));
    }

    public interface Callback {
        void notifyNews(List<News> feed);

        void notifyFeaturedNews(List<News> feed);

        void notifyNewsSearch(NewsSearch search);

        void notifyAggregatedFeed(List<AggregatedFeedItem> feed);

        void notifyError(VolleyError error);
    }
}
