package io.velbetia.gamechanger.news_article.news_widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

/* SKELETON: to be written */
public class ClubTvViewHolder extends RecyclerView.ViewHolder {

    public ClubTvViewHolder(Activity activity, Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
