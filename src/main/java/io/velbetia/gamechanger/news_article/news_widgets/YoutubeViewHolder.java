package io.velbetia.gamechanger.news_article.news_widgets;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.models.news.NewsContent;

/* SKELETON: to be written */
public class YoutubeViewHolder extends RecyclerView.ViewHolder {

    public YoutubeViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
