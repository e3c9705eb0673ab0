/*
 * Renders an accordion block into a LinearLayout inside one RecyclerView row. bind reads the items
 * array from the widget data and inflates one title-and-content view per item. Each title's click
 * listener toggles only its own content view between VISIBLE and GONE.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An accordion ("items": title and HTML content): each title shows or hides its content.
 */
public class AccordionViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    LinearLayout itemsContainer;

    public AccordionViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        itemsContainer = itemView.findViewById(R.id.news_accordion_container);
    }

    public void bind(NewsContent data) {
        // Holders are recycled, so earlier item views are removed first. Otherwise a reused holder
        // would also show the previous accordion's items.
        itemsContainer.removeAllViews();
        JSONArray items = data.getRowData().getWidgetDataObject().optJSONArray("items");
        // A missing or non-array items key gives null and so no rows, because the loop checks
        // items before reading its length.
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each element must be an object, because optJSONObject returns null otherwise and the
            // optString calls below need an object.
            JSONObject item = items.optJSONObject(i);
            View row = LayoutInflater.from(mContext).inflate(R.layout.news_accordion_item, itemsContainer, false);
            AppCompatTextView title = row.findViewById(R.id.news_accordion_title);
            final AppCompatTextView content = row.findViewById(R.id.news_accordion_content);
            title.setText(item.optString("title"));
            // The content is HTML, turned into styled text. A missing content key gives an empty
            // string.
            content.setText(Html.fromHtml(item.optString("content")));
            // The content's starting visibility comes from the item layout. Each tap flips it, so
            // hidden content shows and shown content hides.
            title.setOnClickListener(v -> content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            itemsContainer.addView(row);
        }
    }
}
