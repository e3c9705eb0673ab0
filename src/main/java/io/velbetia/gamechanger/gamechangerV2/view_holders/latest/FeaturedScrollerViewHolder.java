/*
 * Fills a container with one card per featured news story through
 * AggregatedFeedViewHolder.addCard. Each card is labelled with the story's category and titled
 * with its headline. A tap on a card calls onNewsItemClicked with that card's image view and the
 * story.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.news.News;

import java.util.List;

/**
 * The featured news after the hero, as cards in a horizontal scroller.
 */
public class FeaturedScrollerViewHolder extends RecyclerView.ViewHolder {

    private GC2_LatestAdapter.ClickListener mCallback;
    private ViewGroup container;

    public FeaturedScrollerViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        mCallback = listener;
        container = itemView.findViewById(R.id.latest_featured_container);
    }

    public void bind(List<News> data) {
        // Cleared on every bind so that a recycled holder does not keep cards from an earlier
        // list.
        container.removeAllViews();
        for (final News news : data) {
            // A story without image data passes null, which makes addCard hide the card's image.
            String imageUrl = news.getImageData() != null ? news.getImageData().getLocation() : null;
            final View card = AggregatedFeedViewHolder.addCard(container, R.layout.gc2_latest_card, imageUrl,
                    news.getPostCategoryName(), news.getPostTitle());
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image view passed is the one inside this card, so each card reports its
                    // own image.
                    mCallback.onNewsItemClicked(card.findViewById(R.id.latest_card_image), news);
                }
            });
        }
    }
}
