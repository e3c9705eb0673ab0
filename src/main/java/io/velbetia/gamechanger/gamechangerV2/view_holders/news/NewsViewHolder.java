/*
 * Binds one news story to a list row: its title, its publish date formatted by
 * DateUtil.formatNewsDate, and an image loaded with Glide. A tap on the row calls the news
 * adapter's listener with the bound story.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.news;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_NewsAdapter;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.utils.DateUtil;

/**
 * One news story in the large, medium or small layout (the same ids in each): image, title and
 * date. A tap opens the story.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    View view;
    GC2_NewsAdapter.ClickListener mCallback;

    AppCompatImageView image;
    AppCompatTextView title;
    AppCompatTextView date;

    public NewsViewHolder(Context context, View itemView, GC2_NewsAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        // The same object as itemView, kept so that bind can attach the click listener to the
        // whole row.
        view = itemView;
        mCallback = listener;

        image = itemView.findViewById(R.id.gc2_news_image);
        title = itemView.findViewById(R.id.gc2_news_title);
        date = itemView.findViewById(R.id.gc2_news_date);
    }

    public void bind(final News data) {
        title.setText(data.getPostTitle());
        date.setText(DateUtil.formatNewsDate(data.getPublishedDateTime()));

        // Null when the story has no image data. Glide is still called, so the view is cleared
        // instead of showing a recycled row's picture.
        String imageURL = data.getImageData() != null ? data.getImageData().getLocation() : null;
        Glide.with(mContext)
                .load(imageURL)
                .centerCrop()
                .into(image);

        // Set again on every bind so that the lambda captures the story now shown, not one from an
        // earlier binding of this recycled holder.
        view.setOnClickListener(v -> mCallback.onNewsItemClicked(data));
    }
}
