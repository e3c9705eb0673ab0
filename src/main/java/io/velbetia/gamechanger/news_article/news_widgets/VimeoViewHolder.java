package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.models.news.NewsContent;

/* SKELETON: to be written */
public class VimeoViewHolder extends RecyclerView.ViewHolder {

    public VimeoViewHolder(Context context, View itemView) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
