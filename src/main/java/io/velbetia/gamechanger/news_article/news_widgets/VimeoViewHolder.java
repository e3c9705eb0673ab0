/*
 * Binds a Vimeo widget: it shows the title and makes the whole row open the video's Vimeo page in
 * whichever app handles an ACTION_VIEW intent for that address.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;

import org.json.JSONObject;

/**
 * A Vimeo video ("videoID", "title"); a tap opens it on Vimeo.
 */
public class VimeoViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    AppCompatTextView title;

    public VimeoViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        title = itemView.findViewById(R.id.news_widget_title);
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        // The URI is built once per bind and captured by the listener; an empty or missing
        // "videoID" leaves only the site's root address.
        final Uri uri = Uri.parse("https://vimeo.com/" + widgetData.optString("videoID"));
        itemView.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
    }
}
