package io.velbetia.gamechanger.news_article.news_widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.models.news.NewsContent;

/* SKELETON: to be written */
public class WebViewHolder extends RecyclerView.ViewHolder {

    public WebViewHolder(Activity activity, Context context, View itemView, boolean isDarkTheme) {
        super(itemView);
    }

    public void bind(NewsContent data) {
    }
}
