/*
 * A RecyclerView adapter for a mixed feed in which each row is one whole section: a hero news
 * item, a featured news scroller, a matches scroller, an aggregated header, an aggregated feed or
 * a live stream. Callers append sections in display order through the add methods. Each add stores
 * the section's data in mData and records its index in the set for that type. getItemViewType then
 * finds a row's type by checking which set holds the position, and onCreateViewHolder and
 * onBindViewHolder use that type to pick the layout, the holder and the cast of the stored object.
 * Nothing removes rows, so recorded indexes stay valid.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.AggregatedFeedViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.AggregatedHeaderViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.FeaturedScrollerViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.LiveStreamingViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.MatchesScrollerViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.latest.NewsHeroViewHolder;
import io.velbetia.gamechanger.models.AggregatedFeedItem;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.MatchesScrollerData;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GC2_LatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by updateMatches.
     */
    private static final String TAG = "LatestAdapter";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so each must stay distinct; -1 is reserved for positions with no recorded
     * type.
     */
    private static final int TYPE_NEWS_HERO = 0;
    private static final int TYPE_FEATURED_SCROLLER = 1;
    private static final int TYPE_MATCHES_SCROLLER = 2;
    private static final int TYPE_AGGREGATED_HEADER = 3;
    private static final int TYPE_AGGREGATED_FEED = 4;
    private static final int TYPE_LIVE_STREAMING = 5;

    private Context mContext;
    private Gson gson;

    /**
     * One entry per row, with a different object type per section: News, List<News>,
     * MatchesScrollerData, List<AggregatedFeedItem>, StreamFixture, or null for the header.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Each add method puts the new row's index into exactly one of these sets. An index is
     * therefore never in two sets, and the order of checks in getItemViewType does not matter.
     */
    private TreeSet<Integer> TYPE_NEWS_HERO_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_FEATURED_SCROLLER_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_MATCHES_SCROLLER_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_AGGREGATED_HEADER_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_AGGREGATED_FEED_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_LIVE_STREAMING_SET = new TreeSet<>();

    private ClickListener mCallback;

    public GC2_LatestAdapter(Context context, ClickListener callback) {
        this.mContext = context;
        this.mCallback = callback;
        gson = new Gson();
    }

    /**
     * Appends and records the new index as size minus one: with three rows already present, the
     * hero lands at index 3. notifyDataSetChanged makes every visible row rebind, not just the new
     * one.
     */
    public void addNewsHero(News news){
        mData.add(news);
        TYPE_NEWS_HERO_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addFeaturedScroller(List<News> featuredNews){
        mData.add(featuredNews);
        TYPE_FEATURED_SCROLLER_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addMatchesScroller(MatchesScrollerData matches){
        mData.add(matches);
        TYPE_MATCHES_SCROLLER_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * True once at least one matches section has been appended; callers use this to choose between
     * addMatchesScroller and updateMatches.
     */
    public boolean matchesAdded(){
        return !TYPE_MATCHES_SCROLLER_SET.isEmpty();
    }

    public void updateMatches(MatchesScrollerData matches){
        Log.d(TAG, "updateMatches");
        // TreeSet.first() throws NoSuchElementException when no matches section exists, so
        // matchesAdded must be true before this call. If several matches rows exist, only the
        // lowest index is replaced.
        int position = TYPE_MATCHES_SCROLLER_SET.first();
        mData.set(position, matches);
        // Only the replaced row is rebound, unlike the add methods, which refresh the whole list.
        notifyItemChanged(position);
    }

    public void addAggregatedHeader(){
        // The header row keeps a null placeholder so that positions stay aligned; its bind case
        // never reads mData.
        mData.add(null);
        TYPE_AGGREGATED_HEADER_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addAggregatedFeed(List<AggregatedFeedItem> aggregatedFeed){
        mData.add(aggregatedFeed);
        TYPE_AGGREGATED_FEED_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addLiveStreaming(StreamFixture liveStream){
        mData.add(liveStream);
        TYPE_LIVE_STREAMING_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v;
        // A viewType with no case, such as -1 for a position in no set, falls through to default
        // and returns a null holder.
        switch (viewType){
            case TYPE_FEATURED_SCROLLER:
                v = vi.inflate(R.layout.gc2_latest_featured_scroller,parent,false);
                viewHolder = new FeaturedScrollerViewHolder(mContext, v, mCallback);
                break;
            case TYPE_NEWS_HERO:
                v = vi.inflate(R.layout.gc2_latest_news_hero,parent,false);
                viewHolder = new NewsHeroViewHolder(mContext, v, mCallback);
                break;
            case TYPE_MATCHES_SCROLLER:
                v = vi.inflate(R.layout.gc2_latest_matches_scroller,parent,false);
                viewHolder = new MatchesScrollerViewHolder(mContext, v, mCallback);
                break;
            case TYPE_AGGREGATED_HEADER:
                v = vi.inflate(R.layout.gc2_latest_aggregated_header,parent,false);
                viewHolder = new AggregatedHeaderViewHolder(mContext, v, mCallback);
                break;
            case TYPE_AGGREGATED_FEED:
                v = vi.inflate(R.layout.gc2_latest_aggregated_feed,parent,false);
                viewHolder = new AggregatedFeedViewHolder(mContext, v, mCallback);
                break;
            case TYPE_LIVE_STREAMING:
                v = vi.inflate(R.layout.gc2_latest_live_streaming,parent,false);
                viewHolder = new LiveStreamingViewHolder(mContext, v, mCallback);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type comes from the holder, not from a fresh lookup. Each cast of
        // mData.get(position) holds only because the add method for that type stored an object of
        // the matching class at that index.
        switch (holder.getItemViewType()) {
            case TYPE_FEATURED_SCROLLER:
                FeaturedScrollerViewHolder featuredScrollerViewHolder = (FeaturedScrollerViewHolder) holder;
                List<News> featured = (List<News>) mData.get(position);
                featuredScrollerViewHolder.bind(featured);
                break;
            case TYPE_NEWS_HERO:
                NewsHeroViewHolder newsHeroViewHolder = (NewsHeroViewHolder) holder;
                News newsHero = (News) mData.get(position);
                newsHeroViewHolder.bind(newsHero);
                break;
            case TYPE_MATCHES_SCROLLER:
                MatchesScrollerViewHolder matchesScrollerViewHolder = (MatchesScrollerViewHolder) holder;
                MatchesScrollerData matches = (MatchesScrollerData) mData.get(position);
                matchesScrollerViewHolder.bind(matches);
                break;
            case TYPE_AGGREGATED_HEADER:
                // The header holder is created with the callback but receives no data here.
                AggregatedHeaderViewHolder aggregatedHeaderViewHolder = (AggregatedHeaderViewHolder) holder;
                break;
            case TYPE_AGGREGATED_FEED:
                AggregatedFeedViewHolder aggregatedFeedViewHolder = (AggregatedFeedViewHolder) holder;
                List<AggregatedFeedItem> aggregatedFeed = (List<AggregatedFeedItem>) mData.get(position);
                aggregatedFeedViewHolder.bind(aggregatedFeed);
                break;
            case TYPE_LIVE_STREAMING:
                LiveStreamingViewHolder liveStreamingViewHolder = (LiveStreamingViewHolder) holder;
                StreamFixture liveStreaming = (StreamFixture) mData.get(position);
                liveStreamingViewHolder.bind(liveStreaming);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the sets one after another, with each contains call costing O(log n). It returns
        // -1 when the position was never recorded, which cannot happen for rows added through the
        // add methods.
        if(TYPE_NEWS_HERO_SET.contains(position)){
            return TYPE_NEWS_HERO;
        }else if(TYPE_FEATURED_SCROLLER_SET.contains(position)){
            return TYPE_FEATURED_SCROLLER;
        }else if(TYPE_MATCHES_SCROLLER_SET.contains(position)){
            return TYPE_MATCHES_SCROLLER;
        }else if(TYPE_AGGREGATED_HEADER_SET.contains(position)){
            return TYPE_AGGREGATED_HEADER;
        }else if(TYPE_AGGREGATED_FEED_SET.contains(position)){
            return TYPE_AGGREGATED_FEED;
        }else if(TYPE_LIVE_STREAMING_SET.contains(position)){
            return TYPE_LIVE_STREAMING;
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        // Every appended row, including the null header, counts toward the size.
        return mData.size();
    }


    /**
     * A callback interface that all activities containing this adapter must implement.
     */
    public interface ClickListener {
        void onVideoItemClicked(String videoURL);
        void onNewsItemClicked(View v, News news);
        void onNewsViewAll();
        void onMatchItemClicked(Fixture fixture);
        void onPromoItemClicked(AggregatedFeedItem data);
        void onLiveStream();
        void onSocialClicked(String url);
    }

}
