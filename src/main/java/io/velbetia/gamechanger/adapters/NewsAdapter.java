/*
 * Keeps news entries in display order in one list, where a null entry stands for the empty
 * section. getItemViewType maps null to TYPE_EMPTY and anything else to TYPE_ITEM,
 * onCreateViewHolder inflates the matching layout, and only ItemViewHolder rows are bound. Each
 * add call appends one entry and redraws the whole list. A tapped row hands its image view and
 * News to the NewsTabListener given at construction.
 */
package io.velbetia.gamechanger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The v1 news list: news rows (news_item), or a single empty row when there is nothing to show.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    private Context mContext;
    /**
     * Receives every row tap; it must be set, as bind calls it without a check.
     */
    private NewsTabListener mListener;
    // A null row is the empty section.
    private List<News> mData = new ArrayList<>();

    public NewsAdapter(Context context, NewsTabListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void addItem(News news) {
        mData.add(news);
        // notifyDataSetChanged rebinds every row, not only the new one.
        notifyDataSetChanged();
    }

    public void addEmptySection() {
        mData.add(null);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == null ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            // The empty row has nothing to bind, so an anonymous subclass of the abstract
            // ViewHolder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.player_articles_empty, parent, false)) {
            };
        }
        return new ItemViewHolder(inflater.inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty rows are skipped here; their layout is already complete.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView date;
        TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.news_item_image);
            date = itemView.findViewById(R.id.news_item_date);
            title = itemView.findViewById(R.id.news_item_title);
        }

        void bind(final News news) {
            title.setText(news.getPostTitle());
            date.setText(DateUtil.formatNewsDate(news.getPublishedDateTime()));
            Glide.with(mContext)
                    .load(news.getImageData() != null ? news.getImageData().getLocation() : null)
                    .into(image);
            // The listener is set again on every bind, so a recycled row reports the News it now
            // shows.
            itemView.setOnClickListener(v -> mListener.onNewsItemClicked(image, news));
        }
    }

    public interface NewsTabListener {
        void onNewsItemClicked(View view, News news);

        void SponsorClicked(String url);
    }
}
