/*
 * Binds a YouTube widget: it shows the title and makes the whole row open the watch page for the
 * "videoID" through an ACTION_VIEW intent.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;

import org.json.JSONObject;

/**
 * A YouTube video ("videoID", "title"); a tap opens it on YouTube.
 */
public class YoutubeViewHolder extends RecyclerView.ViewHolder {

    AppCompatTextView title;

    public YoutubeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.news_widget_title);
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        final Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + widgetData.optString("videoID"));
        // The context comes from the tapped view, so the holder needs none of its own; the address
        // opens in whichever app handles it, and an empty ID still yields a watch address with an
        // empty parameter.
        itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri)));
    }
}
