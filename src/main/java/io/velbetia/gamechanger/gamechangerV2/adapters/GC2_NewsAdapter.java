/*
 * A RecyclerView adapter for a news list with large, medium and small cards and an optional search
 * header that shows a result count. Rows are appended in order, and each add records the row's
 * index in the set for its type; getItemViewType reads those sets back. The three card sizes
 * differ only in the layout they inflate and are all bound by NewsViewHolder from a News object.
 * The header row stores its count as a boxed Integer in the same list.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.view_holders.news.NewsViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.news.SearchHeaderViewHolder;
import io.velbetia.gamechanger.models.news.News;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GC2_NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsAdapter";

    /**
     * Public type codes switched on in onCreateViewHolder and onBindViewHolder; -1 is left for
     * positions with no recorded type.
     */
    public static final int TYPE_LARGE = 0;
    public static final int TYPE_MEDIUM = 1;
    public static final int TYPE_SMALL = 2;
    public static final int TYPE_SEARCH_HEADER = 3;

    private Context mContext;
    private Gson gson;

    /**
     * Holds News for card rows and Integer for the search header, so every read must be cast
     * according to the row's type.
     */
    private List<Object> mData = new ArrayList<>();
    private TreeSet<Integer> TYPE_LARGE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_MEDIUM_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_SMALL_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_SEARCH_HEADER_SET = new TreeSet<>();
    private ClickListener mCallback;

    public GC2_NewsAdapter(Context context, ClickListener callback) {
        this.mContext = context;
        this.mCallback = callback;
        gson = new Gson();
    }

    /**
     * Stores the item at index size minus one and records that index as a large card. The whole
     * list is then refreshed.
     */
    public void addLargeView(News news){
        mData.add(news);
        TYPE_LARGE_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addMediumView(News news){
        mData.add(news);
        TYPE_MEDIUM_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSmallView(News news){
        mData.add(news);
        TYPE_SMALL_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addSearchHeader(int searchCount){
        // The int is autoboxed: addSearchHeader(12) stores Integer 12 at the next index.
        mData.add(searchCount);
        TYPE_SEARCH_HEADER_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType){
            // The three card cases inflate different layouts but build the same holder class with
            // the same callback.
            case TYPE_LARGE:
                v = vi.inflate(R.layout.gc2_news_large,parent,false);
                viewHolder = new NewsViewHolder(mContext, v, mCallback);
                break;
            case TYPE_MEDIUM:
                v = vi.inflate(R.layout.gc2_news_medium,parent,false);
                viewHolder = new NewsViewHolder(mContext, v, mCallback);
                break;
            case TYPE_SMALL:
                v = vi.inflate(R.layout.gc2_news_small,parent,false);
                viewHolder = new NewsViewHolder(mContext, v, mCallback);
                break;
            case TYPE_SEARCH_HEADER:
                v = vi.inflate(R.layout.gc2_news_search_header,parent,false);
                // This holder receives no callback, so the header is not clickable through this
                // adapter.
                viewHolder = new SearchHeaderViewHolder(mContext, v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_LARGE:
            // The shared cast to News holds because the three card add methods store only News.
            case TYPE_MEDIUM:
            case TYPE_SMALL:
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                News news = (News) mData.get(position);
                newsViewHolder.bind(news);
                break;
            case TYPE_SEARCH_HEADER:
                SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                // Unboxing reverses the autoboxing done in addSearchHeader.
                Integer searchCount = (Integer) mData.get(position);
                searchHeaderViewHolder.bind(searchCount);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is in at most one set, since every add records a fresh index; -1 means
        // none.
        if(TYPE_LARGE_SET.contains(position)){
            return TYPE_LARGE;
        }else if(TYPE_MEDIUM_SET.contains(position)){
            return TYPE_MEDIUM;
        }else if(TYPE_SMALL_SET.contains(position)){
            return TYPE_SMALL;
        }else if(TYPE_SEARCH_HEADER_SET.contains(position)){
            return TYPE_SEARCH_HEADER;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * A callback interface that all activities containing this adapter must implement.
     */
    public interface ClickListener {
        void onNewsItemClicked(News news);
    }

}
