package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

/* SKELETON: to be written */
public class FixturesListViewHolder extends RecyclerView.ViewHolder {

    public FixturesListViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
