package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.models.news.NewsContent;

/**
 * A dividing line; its layout is all there is to it.
 */
public class HorizontalLineViewHolder extends RecyclerView.ViewHolder {

    public HorizontalLineViewHolder(Context context, View itemView) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
