/*
 * Adapts a growing list of related News items into rows of the news_item layout. addItem appends
 * an item and records its index as a news position. getItemViewType maps those positions to
 * TYPE_ITEM, which is the only type onCreateViewHolder inflates. Each row shows title, formatted
 * date, category, image and optional membership markers, and a tap is forwarded to the
 * ClickListener.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RelatedNewsAdapter";
    /**
     * The only view type the adapter produces; getItemViewType returns -1 for any position not
     * recorded as a news item.
     */
    private static final int TYPE_ITEM = 0;

    public interface ClickListener {
        void onNewsItemClicked(View view, News newsItem);
    }

    /**
     * Inner (non-static) class, so bind can reach the adapter's mContext and mCallback.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;

        ImageView image;
        TextView date;
        TextView category;
        TextView title;
        /**
         * May be missing from the layout; bind touches the membership markers only when both of
         * these views are found.
         */
        View membershipIndicator;
        AppCompatImageView membershipLock;

        public ItemViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            //Create components
            image = view.findViewById(R.id.news_item_image);
            date = view.findViewById(R.id.news_item_date);
            category = view.findViewById(R.id.news_item_category);
            title = view.findViewById(R.id.news_item_title);
            membershipIndicator = view.findViewById(R.id.membership_indicator);
            membershipLock = view.findViewById(R.id.news_item_lock);
        }

        public void bind(final News item) {
            //Basic Text
            title.setText(item.getPostTitle());
            date.setText(DateUtil.formatNewsDate(item.getPublishedDateTime()));
            category.setText(item.getPostCategoryName());

            //Check for any image data
            String imageURL = null;
            if(item.getImageData() != null) {
                if(item.getImageData().getLocation() != null) {
                    imageURL = item.getImageData().getLocation();
                }
            }

            //Check if any membership indicators are in use.
            if(membershipLock != null && membershipIndicator != null) {
                // Both markers are hidden first so a recycled row does not keep the previous
                // item's state.
                membershipIndicator.setVisibility(View.GONE);
                membershipLock.setVisibility(View.GONE);
                //Check if item requires subscription/membership
                if(item.getEntitlement() != null) {
                    // The comparison is case-sensitive. For example, entitlement "paid" for a user
                    // who is not a paid member shows both indicator and lock. The same item for a
                    // paid member shows only the indicator, and any other entitlement shows
                    // neither.
                    if(item.getEntitlement().equals("paid")) {
                        membershipIndicator.setVisibility(View.VISIBLE);
                        //Check if user has membership
                        if(!LoginManager.getInstance(mContext).getAuthMethod().isPaidMember()) {
                            //User doesn't have a membership, reveal lock indicator
                            membershipLock.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            Glide.with(mContext)
                    .load(imageURL)
                    .fitCenter()
                    .into(image);

            //Handle tap event
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image view, not the whole row, is passed as the view argument.
                    mCallback.onNewsItemClicked(image, item);
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    private Context mContext;
    private ClickListener mCallback;

    /**
     * Held as Object and cast back to News in onBindViewHolder, which works only because addItem
     * is the sole way items enter.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Holds the indices of entries that are news items; getItemViewType checks membership here.
     */
    private TreeSet<Integer> TYPE_ITEM_SET = new TreeSet<>();

    public RelatedNewsAdapter(Context context, ClickListener callback) {
        mContext = context;
        mCallback = callback;
    }

    public void addItem(News item) {
        mData.add(item);
        // The new item's index is the size after adding minus one. For example, the third item
        // added gets index 2.
        TYPE_ITEM_SET.add(mData.size() - 1);
        // Every single add triggers a full refresh.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated without attaching so the RecyclerView can add the row itself.
                View itemView = li.inflate(R.layout.news_item, parent, false);
                return new ItemViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case TYPE_ITEM:
                ((ItemViewHolder)holder).bind((News) mData.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are looked up in the set rather than derived from the data, so the type
        // depends on addItem having recorded each index.
        if (TYPE_ITEM_SET.contains(position)) {
            return TYPE_ITEM;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
