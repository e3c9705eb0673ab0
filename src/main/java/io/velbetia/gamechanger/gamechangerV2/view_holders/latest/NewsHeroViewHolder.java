/*
 * Binds one news story to a full-width hero layout: its category and title texts, plus an image
 * chosen by News.getImageByScreenSize from the is_tablet resource. A tap passes the hero image
 * view and the story to onNewsItemClicked.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.news.ImageData;
import io.velbetia.gamechanger.models.news.News;

/**
 * The first featured news item, full width; phones show its small hero image when it has one.
 */
public class NewsHeroViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept to read the is_tablet boolean and to start Glide loads.
     */
    private Context mContext;
    private GC2_LatestAdapter.ClickListener mCallback;
    private AppCompatImageView image;
    private AppCompatTextView category;
    private AppCompatTextView title;

    public NewsHeroViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        mCallback = listener;
        image = itemView.findViewById(R.id.latest_hero_image);
        category = itemView.findViewById(R.id.latest_hero_category);
        title = itemView.findViewById(R.id.latest_hero_title);
    }

    public void bind(final News data) {
        category.setText(data.getPostCategoryName());
        title.setText(data.getPostTitle());

        // is_tablet is a boolean resource, so its value follows the device's resource qualifiers.
        // Which image fits each case is decided inside News.
        ImageData imageData = data.getImageByScreenSize(mContext.getResources().getBoolean(R.bool.is_tablet));
        // When no image is returned, Glide is given a null model and clears the view, instead of
        // keeping a previous story's image.
        Glide.with(mContext).load(imageData != null ? imageData.getLocation() : null).centerCrop().into(image);

        // Replaced on every bind so that the listener captures the story currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onNewsItemClicked(image, data);
            }
        });
    }
}
