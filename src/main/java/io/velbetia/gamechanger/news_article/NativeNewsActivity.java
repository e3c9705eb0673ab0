/*
 * Shows a news article as a RecyclerView in which each content block becomes one adapter row,
 * chosen by its widget type, followed by related articles. The article arrives as the Serializable
 * NEWS_ITEM extra. If it has no content but has a slug, it is first fetched by slug with Volley
 * and parsed with Gson. Once the article is on screen, NewsDataService fetches its category, and
 * notifyNews fills relatedNews, the list handed to the adapter, then redraws. Taps inside rows
 * come back through the ClickListener methods, which open Chrome tabs, the match centre, another
 * article, the video player or a full-screen gallery.
 */
package io.velbetia.gamechanger.news_article;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MatchCentreActivity;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.gamechangerV2.data.NewsDataService;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.AggregatedFeedItem;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.news.Form;
import io.velbetia.gamechanger.models.news.ImageData;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.models.news.NewsPromo;
import io.velbetia.gamechanger.models.news.WidgetType;
import io.velbetia.gamechanger.models.search.NewsSearch;
import io.velbetia.gamechanger.news_article.news_widgets.GalleryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one article (extra NEWS_ITEM) as a list of its content blocks, then related articles
 * from its category. An item from a search carries only its slug: the article is loaded first.
 */
public class NativeNewsActivity extends AppCompatActivity implements NewsContentAdapter.ClickListener, NewsDataService.Callback {

    private static final String TAG = "NativeNewsActivity";
    /**
     * The most related articles kept. The open article itself is skipped, so it never takes one of
     * these places.
     */
    private static final int RELATED_COUNT = 3;

    /**
     * The article on screen. A load by slug replaces it with the fetched article.
     */
    private News news;
    private RecyclerView recyclerView;
    private NewsContentAdapter adapter;
    /**
     * Lives as long as the activity, so an adapter rebuilt after a login still gets the related
     * articles already loaded.
     */
    private final List<News> relatedNews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_news);

        recyclerView = findViewById(R.id.news_article_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.news_article_back).setOnClickListener(v -> finish());

        // The caller must put a News under NEWS_ITEM, because the next line reads it without a
        // null check.
        news = (News) getIntent().getSerializableExtra("NEWS_ITEM");
        // An item with no content blocks but a slug is fetched by that slug. An item with neither
        // is shown as it is, with a title and no blocks.
        if (news.getContent() == null && news.getPostSlug() != null) {
            loadArticle(news.getPostSlug());
        } else {
            showArticle();
            loadRelatedArticles();
        }
    }

    private void loadArticle(String slug) {
        // For example, with slug my-story the address is base_api_url, then news_list_url, then
        // article/my-story.
        String url = getString(R.string.base_api_url) + getString(R.string.news_list_url) + "article/" + slug;
        VolleyRequest.getInstance(this).addToRequestQueue(new StringRequest(Request.Method.GET, url,
                response -> {
                    // Replaces the partial item, so the related lookup below uses the full
                    // article's category and slug.
                    news = new Gson().fromJson(response, News.class);
                    showArticle();
                    loadRelatedArticles();
                },
                this::notifyError));
    }

    private void loadRelatedArticles() {
        // Asks for page 1 of the article's category. The answer comes back through notifyNews or
        // notifyError.
        new NewsDataService(this, this).getNewsData(false, news.getNewsCategoryID(), 1);
    }

    /** Builds the adapter anew: one row per block, then the related articles. */
    private void showArticle() {
        ((AppCompatTextView) findViewById(R.id.news_article_title)).setText(news.getPostTitle());

        // Night mode is read from the current configuration: when the uiMode night bits equal
        // UI_MODE_NIGHT_YES, the adapter gets true.
        boolean isDarkTheme = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // A fresh adapter on every call, so rebuilding after a login drops the old rows instead of
        // appending to them.
        adapter = new NewsContentAdapter(this, this, isDarkTheme, this);
        // Content can still be null, for example when a fetched article has none. Then only the
        // title and the related articles show.
        if (news.getContent() != null) {
            for (NewsContent block : news.getContent()) {
                addBlock(block);
            }
        }
        // Added after every block, so related articles are always the last rows.
        adapter.addRelatedArticles(relatedNews);
        recyclerView.setAdapter(adapter);
    }

    /** Picks the adapter row for the block's widget type; unknown types are left out. */
    private void addBlock(NewsContent block) {
        // Each block must have row data and a non-null widget type, because a switch on a null
        // String throws NullPointerException.
        switch (block.getRowData().getWidgetType()) {
            // These seven types share one adapter row kind, added through addWebViewBlock.
            case WidgetType.TEXT_BLOCK:
            case WidgetType.TWITTER:
            case WidgetType.INSTAGRAM:
            case WidgetType.SPORCLE_QUIZ:
            case WidgetType.RIDDLE:
            case WidgetType.LEGACY:
            case WidgetType.THIRD_PARTY_V2:
                adapter.addWebViewBlock(block);
                break;
            case WidgetType.IMAGE:
                adapter.addImage(block);
                break;
            case WidgetType.CLUB_TV:
                adapter.addClubTv(block);
                break;
            case WidgetType.YOUTUBE:
                adapter.addYoutube(block);
                break;
            case WidgetType.PROMO:
                adapter.addPromo(block);
                break;
            case WidgetType.GALLERY:
                adapter.addGallery(block);
                break;
            case WidgetType.FIXTURES:
                adapter.addFixtures(block);
                break;
            case WidgetType.ALL_FIXTURES:
                adapter.addAllFixtures(block);
                break;
            case WidgetType.QUOTE:
                adapter.addQuote(block);
                break;
            case WidgetType.HORIZONTAL_LINE:
                adapter.addHorizontalLine(block);
                break;
            case WidgetType.ACCORDION:
                adapter.addAccordion(block);
                break;
            case WidgetType.FORM:
                adapter.addForm(block);
                break;
            case WidgetType.VIMEO:
                adapter.addVimeo(block);
                break;
            case WidgetType.FOOTBALL_BASIC_LINEUP:
                adapter.addFootballBasicLineup(block);
                break;
            case WidgetType.FOOTBALL_BASIC_MATCH_STATS:
                adapter.addFootballBasicMatchStats(block);
                break;
            case WidgetType.PLAYER_OF_THE_MATCH:
                adapter.addPlayerOfTheMatch(block);
                break;
            // Any widget type not listed above is only logged, so the rest of the article still
            // shows.
            default:
                Log.d(TAG, "Widget not shown: " + block.getRowData().getWidgetType());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login from the article, the blocks are built again for the new state.
        if (requestCode == LoginManager.LOGIN_REQUEST_CODE && news != null) {
            showArticle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the queued Volley requests tagged PlayerOfTheMatch when the screen stops.
        VolleyRequest.getInstance(this).getRequestQueue().cancelAll("PlayerOfTheMatch");
    }

    //region NewsDataService.Callback: the related articles
    @Override
    public void notifyNews(List<News> feed) {
        // Cleared first, so a repeated callback replaces the list instead of growing it.
        relatedNews.clear();
        for (News item : feed) {
            // Keeps the first three items whose slug differs from the open article's. For example,
            // feed slugs a, b (open), c, d, e give a, c, d. Every feed item must have a slug,
            // because equals is called on it.
            if (relatedNews.size() < RELATED_COUNT && !item.getPostSlug().equals(news.getPostSlug())) {
                relatedNews.add(item);
            }
        }
        // The adapter was built in showArticle before the related request started, so it is set by
        // the time this runs.
        adapter.notifyDataSetChanged();
    }

    /**
     * This screen asks only for the plain news feed, so this callback and the next two are left
     * empty.
     */
    @Override
    public void notifyFeaturedNews(List<News> feed) {
    }

    @Override
    public void notifyNewsSearch(NewsSearch search) {
    }

    @Override
    public void notifyAggregatedFeed(List<AggregatedFeedItem> feed) {
    }

    @Override
    public void notifyError(VolleyError error) {
        // Only logged. A failed slug load leaves the screen with no title and no rows. A failed
        // related load leaves the article without related articles.
        Log.d(TAG, "News not loaded: " + error);
    }
    //endregion

    //region NewsContentAdapter.ClickListener
    @Override
    public void onSignIn() {
        // The result returns to onActivityResult with LOGIN_REQUEST_CODE, which rebuilds the
        // article rows.
        LoginManager.getInstance(this).getAuthMethod().showLoginUI(this, LoginManager.LOGIN_REQUEST_CODE);
    }

    @Override
    public void onLinkClicked(NewsPromo data) {
        // The promo must carry a button link, because Uri.parse does not accept null.
        ChromeTabLauncher.getInstance(this).launchChromeTab(Uri.parse(data.getButtonLink()));
    }

    @Override
    public void onFormOpen(Form form) {
        // The form must carry a url, for the same reason.
        ChromeTabLauncher.getInstance(this).launchChromeTab(Uri.parse(form.getUrl()));
    }

    @Override
    public void onFixtureClicked(Fixture data) {
        Intent intent = new Intent(this, MatchCentreActivity.class);
        intent.putExtra("FIXTURE_DATA", data);
        startActivity(intent);
    }

    @Override
    public void onNewsItemClicked(View v, News newsItem) {
        // Opens a new instance of this screen for the tapped article, stacked on top of this one.
        Intent intent = new Intent(this, NativeNewsActivity.class);
        intent.putExtra("NEWS_ITEM", newsItem);
        startActivity(intent);
        // Called right after startActivity, so the slide animation applies to that transition.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onVideoClicked(String videoUrl) {
        Intent intent = new Intent(this, GC2_VideoPlayerActivity.class);
        intent.putExtra("VIDEO_ID", videoUrl);
        startActivity(intent);
    }

    /** The gallery full screen, one image a page, opened at the image tapped. */
    @Override
    public void onGalleryImageClicked(List<ImageData> images, int index) {
        // A separate full-screen dialog, so the gallery covers the article without leaving this
        // activity.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.news_gallery_dialog);
        RecyclerView pager = dialog.findViewById(R.id.news_gallery_pager);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Snaps to one image per swipe, which turns the horizontal list into page-by-page paging.
        new PagerSnapHelper().attachToRecyclerView(pager);
        // Reuses the gallery row's image adapter with a full-page item layout. null is passed as
        // its third argument.
        pager.setAdapter(new GalleryViewHolder.ImageAdapter(images, R.layout.news_gallery_page, null));
        // Jumps to the tapped image without animation. index is 0-based, like RecyclerView
        // positions.
        pager.scrollToPosition(index);
        dialog.show();
    }
    //endregion
}
