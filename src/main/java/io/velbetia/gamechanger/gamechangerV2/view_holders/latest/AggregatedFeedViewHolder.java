/*
 * Renders one page of the Latest feed as rows inside a container, one row per AggregatedFeedItem,
 * and sends each row's tap to the GC2_LatestAdapter.ClickListener according to the item's type
 * string. The static addCard helper is also used by the other Latest holders in this package to
 * inflate, fill and append a card with an image, a label and a title.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.AggregatedFeedItem;

import java.util.List;

/**
 * One page of the aggregated feed: a row per item, whose tap depends on the item's type.
 */
public class AggregatedFeedViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives every row tap. It is set once in the constructor and reused on every bind.
     */
    private GC2_LatestAdapter.ClickListener mCallback;
    private ViewGroup container;

    /**
     * The Context parameter is not stored, because addCard takes its context from the container.
     */
    public AggregatedFeedViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        mCallback = listener;
        container = itemView.findViewById(R.id.latest_feed_container);
    }

    /**
     * The rows are rebuilt on every bind, so a recycled holder never keeps another page's items.
     */
    public void bind(List<AggregatedFeedItem> data) {
        container.removeAllViews();
        // An empty list leaves the container empty.
        for (final AggregatedFeedItem item : data) {
            // The raw type string itself is shown as the row's label, for example "news" or
            // "video".
            View row = addCard(container, R.layout.gc2_latest_feed_item, item.getImage(), item.getType(), item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A String switch compares with equals against the four constants. Any other
                    // string falls to default, so the tap does nothing.
                    switch (item.getType()) {
                        case AggregatedFeedItem.TYPE_NEWS:
                            // Passes the image view found inside the tapped row, together with the
                            // story. That view is GONE if the item had no image address.
                            mCallback.onNewsItemClicked(v.findViewById(R.id.latest_card_image), item.getNews());
                            break;
                        case AggregatedFeedItem.TYPE_VIDEO:
                            mCallback.onVideoItemClicked(item.getVideoID());
                            break;
                        case AggregatedFeedItem.TYPE_PROMO:
                            // A promo gets the whole item instead of a single field.
                            mCallback.onPromoItemClicked(item);
                            break;
                        case AggregatedFeedItem.TYPE_SOCIAL:
                            mCallback.onSocialClicked(item.getUrl());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Inflates a card or row holding latest_card_image, _label and _title, fills it and appends it
     * to the container. Without an image address the image is hidden.
     */
    static View addCard(ViewGroup container, int layout, String imageUrl, String label, String title) {
        // attachToRoot is false so that the card is added exactly once, by addView below, while
        // still taking the container's layout params.
        View card = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        AppCompatImageView image = card.findViewById(R.id.latest_card_image);
        // Only null counts as having no image. Any other value goes to Glide, which loads it
        // center-cropped.
        if (imageUrl != null) {
            Glide.with(container.getContext()).load(imageUrl).centerCrop().into(image);
        } else {
            // GONE rather than INVISIBLE, so the missing image takes up no space in the card.
            image.setVisibility(View.GONE);
        }
        ((AppCompatTextView) card.findViewById(R.id.latest_card_label)).setText(label);
        ((AppCompatTextView) card.findViewById(R.id.latest_card_title)).setText(title);
        // Each card is appended at the end, so cards appear in the order addCard is called.
        container.addView(card);
        return card;
    }
}
