/*
 * Feeds a RecyclerView with the blocks of a news article, each block kind shown by its own
 * ViewHolder class. Callers build the list by calling the add methods in display order; each call
 * appends one item to mData and records its index in the TreeSet for that block kind.
 * getItemViewType maps a position back to a type constant by checking those sets,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * stored item and hands it to that holder's bind. Clicks inside holders reach the caller through
 * the ClickListener given to the constructor.
 */
package io.velbetia.gamechanger.news_article;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.news.Form;
import io.velbetia.gamechanger.models.news.ImageData;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.models.news.NewsPromo;
import io.velbetia.gamechanger.news_article.news_widgets.AccordionViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.AllFixturesViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.ClubTvViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.FixturesListViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.FootballBasicLineupViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.FootballBasicMatchStatsViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.FormViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.GalleryViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.HorizontalLineViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.ImageViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.PlayerOfTheMatchViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.PromoViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.QuoteViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.RelatedNewsViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.VimeoViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.WebViewHolder;
import io.velbetia.gamechanger.news_article.news_widgets.YoutubeViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class NewsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsContentAdapter";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each must be distinct, and a new block kind needs a case in all three
     * methods plus its own position set and add method.
     */
    private static final int TYPE_WEB_BLOCK = 0;
    private static final int TYPE_RELATED_ARTICLES = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_CLUB_TV = 3;
    private static final int TYPE_YOUTUBE = 4;
    private static final int TYPE_PROMO = 5;
    private static final int TYPE_GALLERY = 6;
    private static final int TYPE_FIXTURES = 7;
    private static final int TYPE_QUOTES = 8;
    private static final int TYPE_HORIZONTAL_LINE = 9;
    private static final int TYPE_ACCORDION = 10;
    private static final int TYPE_FORM = 11;
    private static final int TYPE_VIMEO = 12;
    private static final int TYPE_FOOTBALL_BASIC_LINEUP = 13;
    private static final int TYPE_FOOTBALL_BASIC_MATCH_STATS = 14;
    private static final int TYPE_ALL_FIXTURES = 15;
    private static final int TYPE_PLAYER_OF_THE_MATCH = 16;

    /**
     * Items in display order; mostly NewsContent, except that related-article entries are a
     * List<News>, which is why the element type is Object.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * One set of positions per view type. The add methods only append and nothing removes, so each
     * index of mData lands in exactly one set, the one belonging to the method that added it.
     */
    private TreeSet<Integer> TYPE_WEB_BLOCK_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_RELATED_ARTICLES_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_IMAGE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_CLUB_TV_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_YOUTUBE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_PROMO_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_GALLERY_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_FIXTURES_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_QUOTES_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_HORIZONTAL_LINE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_ACCORDION_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_FORM_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_VIMEO_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_FOOTBALL_BASIC_LINEUP_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_FOOTBALL_BASIC_MATCH_STATS_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_ALL_FIXTURES_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_PLAYER_OF_THE_MATCH_SET = new TreeSet<>();

    private Context mContext;
    private Activity mActivity;
    /**
     * Passed only to WebViewHolder; the other holders are built without it.
     */
    private boolean isDarkTheme;
    private ClickListener mCallback;

    /**
     * Events raised by the holders that receive mCallback; the adapter itself calls none of these
     * methods and only passes the listener on.
     */
    public interface ClickListener {
        void onSignIn();
        void onLinkClicked(NewsPromo data);
        void onFormOpen(Form form);
        void onFixtureClicked(Fixture data);
        void onNewsItemClicked(View v, News news);
        void onVideoClicked(String videoUrl);
        void onGalleryImageClicked(List<ImageData> images, int index);
    }

    /**
     * Both an Activity and a Context are kept because some holders take both while others take
     * only the Context; nothing here checks that they refer to the same object.
     */
    public NewsContentAdapter(Activity activity, Context context, boolean isDarkTheme, ClickListener callback) {
        mActivity = activity;
        mContext = context;
        this.isDarkTheme = isDarkTheme;
        mCallback = callback;
    }

    /**
     * Every add method follows this pattern: append, then store mData.size() - 1, the index just
     * used, in its set. For example, addWebViewBlock then addImage puts the web block at 0 and the
     * image at 1, so getItemViewType(1) returns TYPE_IMAGE (2). notifyDataSetChanged redraws the
     * whole list on each call.
     */
    public void addWebViewBlock(NewsContent data) {
        mData.add(data);
        TYPE_WEB_BLOCK_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Stores the whole list of related news as a single item, so all of it becomes one row bound
     * by RelatedNewsViewHolder, not one row per article.
     */
    public void addRelatedArticles(List<News> data) {
        mData.add(data);
        TYPE_RELATED_ARTICLES_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addImage(NewsContent data) {
        mData.add(data);
        TYPE_IMAGE_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addClubTv(NewsContent data) {
        mData.add(data);
        TYPE_CLUB_TV_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addYoutube(NewsContent data) {
        mData.add(data);
        TYPE_YOUTUBE_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addPromo(NewsContent data) {
        mData.add(data);
        TYPE_PROMO_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addGallery(NewsContent data) {
        mData.add(data);
        TYPE_GALLERY_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addFixtures(NewsContent data) {
        mData.add(data);
        TYPE_FIXTURES_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Shares its layout with addFixtures but is bound by AllFixturesViewHolder instead of
     * FixturesListViewHolder.
     */
    public void addAllFixtures(NewsContent data) {
        mData.add(data);
        TYPE_ALL_FIXTURES_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addQuote(NewsContent data) {
        mData.add(data);
        TYPE_QUOTES_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addHorizontalLine(NewsContent data) {
        mData.add(data);
        TYPE_HORIZONTAL_LINE_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addAccordion(NewsContent data) {
        mData.add(data);
        TYPE_ACCORDION_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addForm(NewsContent data) {
        mData.add(data);
        TYPE_FORM_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addVimeo(NewsContent data) {
        mData.add(data);
        TYPE_VIMEO_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addFootballBasicLineup(NewsContent data) {
        mData.add(data);
        TYPE_FOOTBALL_BASIC_LINEUP_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addFootballBasicMatchStats(NewsContent data) {
        mData.add(data);
        TYPE_FOOTBALL_BASIC_MATCH_STATS_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addPlayerOfTheMatch(NewsContent data) {
        mData.add(data);
        TYPE_PLAYER_OF_THE_MATCH_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Called by RecyclerView with the value from getItemViewType; each case inflates a layout and
     * wraps it in the holder class that onBindViewHolder later casts to for the same type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating from the parent's context gives the item views the theme of the RecyclerView
        // that holds them.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch(viewType) {
            case TYPE_WEB_BLOCK:
                // attachToRoot is false because RecyclerView adds the item view itself; the parent
                // is passed only so the layout params from the XML are applied.
                View v1 = inflater.inflate(R.layout.v2_news_content_web_block, parent, false);
                return new WebViewHolder(mActivity, mContext, v1, isDarkTheme);
            case TYPE_RELATED_ARTICLES:
                View v2 = inflater.inflate(R.layout.v2_news_content_related_articles, parent, false);
                return new RelatedNewsViewHolder(mContext, v2, mCallback);
            case TYPE_IMAGE:
                View v3 = inflater.inflate(R.layout.v2_news_content_image, parent, false);
                return new ImageViewHolder(mContext, v3);
            case TYPE_CLUB_TV:
                View v4 = inflater.inflate(R.layout.v2_news_content_video, parent, false);
                return new ClubTvViewHolder(mActivity, mContext, v4, mCallback);
            case TYPE_YOUTUBE:
                View v5 = inflater.inflate(R.layout.v2_news_content_youtube, parent, false);
                // YoutubeViewHolder is the only holder built from the view alone, with no Context
                // or listener.
                return new YoutubeViewHolder(v5);
            case TYPE_PROMO:
                View v6 = inflater.inflate(R.layout.v2_news_content_promo, parent, false);
                return new PromoViewHolder(mContext, v6, mCallback);
            case TYPE_GALLERY:
                View v7 = inflater.inflate(R.layout.v2_news_content_gallery, parent, false);
                return new GalleryViewHolder(mContext, v7, mCallback);
            case TYPE_FIXTURES:
                View v8 = inflater.inflate(R.layout.v2_news_content_fixtures, parent, false);
                return new FixturesListViewHolder(mContext, v8, mCallback);
            case TYPE_QUOTES:
                View v9 = inflater.inflate(R.layout.v2_news_content_quote, parent, false);
                return new QuoteViewHolder(mContext, v9);
            case TYPE_HORIZONTAL_LINE:
                View v10 = inflater.inflate(R.layout.v2_news_content_horizontal_line, parent, false);
                return new HorizontalLineViewHolder(mContext, v10);
            case TYPE_ACCORDION:
                View v11 = inflater.inflate(R.layout.v2_news_content_accordion, parent, false);
                return new AccordionViewHolder(mContext, v11);
            case TYPE_FORM:
                View v12 = inflater.inflate(R.layout.v2_news_content_form, parent, false);
                return new FormViewHolder(mContext, v12, mCallback);
            case TYPE_VIMEO:
                View v13 = inflater.inflate(R.layout.v2_news_content_vimeo, parent, false);
                return new VimeoViewHolder(mContext, v13);
            case TYPE_FOOTBALL_BASIC_LINEUP:
                View v14 = inflater.inflate(R.layout.news_content_football_basic_lineup, parent, false);
                return new FootballBasicLineupViewHolder(mContext, v14);
            case TYPE_FOOTBALL_BASIC_MATCH_STATS:
                View v15 = inflater.inflate(R.layout.news_content_football_basic_match_stats, parent, false);
                return new FootballBasicMatchStatsViewHolder(mContext, v15);
            case TYPE_ALL_FIXTURES:
                // Same layout as TYPE_FIXTURES; only the holder class differs.
                View v16 = inflater.inflate(R.layout.v2_news_content_fixtures, parent, false);
                return new AllFixturesViewHolder(mContext, v16, mCallback);
            // Like ClubTvViewHolder, this holder is built with the Activity, the Context and the
            // listener together.
            case TYPE_PLAYER_OF_THE_MATCH:
                View v17 = inflater.inflate(R.layout.v2_news_content_player_of_the_match, parent, false);
                return new PlayerOfTheMatchViewHolder(mActivity, mContext, v17, mCallback);
        }

        // Reached only for a type id with no case above, which in this class means the -1 that
        // getItemViewType returns for a position recorded in no set.
        return null;
    }

    /**
     * Relies on the item at a position having the Java type that matches its set: the holder's
     * view type selects the cast, so an add method that recorded the wrong set would throw
     * ClassCastException here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own view type, which RecyclerView set from getItemViewType when
        // the holder was created for that type, so the holder cast matches the constructor chosen
        // in onCreateViewHolder.
        switch(holder.getItemViewType()) {
            case TYPE_WEB_BLOCK:
                WebViewHolder webViewHolder = (WebViewHolder) holder;
                webViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_RELATED_ARTICLES:
                RelatedNewsViewHolder relatedNewsViewHolder = (RelatedNewsViewHolder) holder;
                // Unchecked cast: only addRelatedArticles records positions in this type's set and
                // it stores a List<News>, but the generic element type is not verified at runtime.
                relatedNewsViewHolder.bind((List<News>) mData.get(position));
                break;
            case TYPE_IMAGE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_CLUB_TV:
                ClubTvViewHolder clubTvViewHolder = (ClubTvViewHolder) holder;
                clubTvViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_YOUTUBE:
                YoutubeViewHolder youtubeViewHolder = (YoutubeViewHolder) holder;
                youtubeViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_PROMO:
                PromoViewHolder promoViewHolder = (PromoViewHolder) holder;
                promoViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_GALLERY:
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                galleryViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_FIXTURES:
                FixturesListViewHolder fixturesListViewHolder = (FixturesListViewHolder) holder;
                fixturesListViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_QUOTES:
                QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
                quoteViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_HORIZONTAL_LINE:
                HorizontalLineViewHolder horizontalLineViewHolder = (HorizontalLineViewHolder) holder;
                horizontalLineViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_ACCORDION:
                AccordionViewHolder accordionViewHolder = (AccordionViewHolder) holder;
                accordionViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_FORM:
                FormViewHolder formViewHolder = (FormViewHolder) holder;
                formViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_VIMEO:
                VimeoViewHolder vimeoViewHolder = (VimeoViewHolder) holder;
                vimeoViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_FOOTBALL_BASIC_LINEUP:
                FootballBasicLineupViewHolder footballBasicLineupViewHolder = (FootballBasicLineupViewHolder) holder;
                footballBasicLineupViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_FOOTBALL_BASIC_MATCH_STATS:
                FootballBasicMatchStatsViewHolder footballBasicMatchStatsViewHolder = (FootballBasicMatchStatsViewHolder) holder;
                footballBasicMatchStatsViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_ALL_FIXTURES:
                AllFixturesViewHolder allFixturesViewHolder = (AllFixturesViewHolder) holder;
                allFixturesViewHolder.bind((NewsContent) mData.get(position));
                break;
            case TYPE_PLAYER_OF_THE_MATCH:
                PlayerOfTheMatchViewHolder playerOfTheMatchViewHolder = (PlayerOfTheMatchViewHolder) holder;
                playerOfTheMatchViewHolder.bind((NewsContent) mData.get(position));
                break;
        }
    }

    /**
     * Checks the sets in a fixed order and returns at the first hit; since each position is in
     * exactly one set, the order does not change the result. Each TreeSet lookup is logarithmic in
     * that set's size.
     */
    @Override
    public int getItemViewType(int position) {
        if (TYPE_WEB_BLOCK_SET.contains(position)) {
            return TYPE_WEB_BLOCK;
        }

        if (TYPE_RELATED_ARTICLES_SET.contains(position)) {
            return TYPE_RELATED_ARTICLES;
        }

        if (TYPE_IMAGE_SET.contains(position)) {
            return TYPE_IMAGE;
        }

        if (TYPE_CLUB_TV_SET.contains(position)) {
            return TYPE_CLUB_TV;
        }

        if (TYPE_YOUTUBE_SET.contains(position)) {
            return TYPE_YOUTUBE;
        }

        if (TYPE_PROMO_SET.contains(position)) {
            return TYPE_PROMO;
        }

        if (TYPE_GALLERY_SET.contains(position)) {
            return TYPE_GALLERY;
        }

        if (TYPE_FIXTURES_SET.contains(position)) {
            return TYPE_FIXTURES;
        }

        if (TYPE_QUOTES_SET.contains(position)) {
            return TYPE_QUOTES;
        }

        if (TYPE_HORIZONTAL_LINE_SET.contains(position)) {
            return TYPE_HORIZONTAL_LINE;
        }

        if (TYPE_ACCORDION_SET.contains(position)) {
            return TYPE_ACCORDION;
        }

        if (TYPE_FORM_SET.contains(position)) {
            return TYPE_FORM;
        }

        if (TYPE_VIMEO_SET.contains(position)) {
            return TYPE_VIMEO;
        }

        if (TYPE_FOOTBALL_BASIC_LINEUP_SET.contains(position)) {
            return TYPE_FOOTBALL_BASIC_LINEUP;
        }

        if (TYPE_FOOTBALL_BASIC_MATCH_STATS_SET.contains(position)) {
            return TYPE_FOOTBALL_BASIC_MATCH_STATS;
        }

        if (TYPE_ALL_FIXTURES_SET.contains(position)) {
            return TYPE_ALL_FIXTURES;
        }

        if (TYPE_PLAYER_OF_THE_MATCH_SET.contains(position)) {
            return TYPE_PLAYER_OF_THE_MATCH;
        }

        // Only reachable if a position was recorded in no set, which the add methods as written do
        // not produce.
        return -1;
    }

    /**
     * Equals the number of add calls made, since each appends exactly one item.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }
}
