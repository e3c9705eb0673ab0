/*
 * Lists match statistics: bind clears the container and inflates one row per entry of the "stats"
 * JSON array, putting the home value, the stat name and the away value in the row's three text
 * views.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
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
 * Match statistics ("stats": name, home and away value), one row each.
 */
public class FootballBasicMatchStatsViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    LinearLayout statsContainer;

    public FootballBasicMatchStatsViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        statsContainer = itemView.findViewById(R.id.news_stats_container);
    }

    public void bind(NewsContent data) {
        // Clearing first matters because the holder is recycled; old rows would otherwise stay
        // above the new ones.
        statsContainer.removeAllViews();
        JSONArray stats = data.getRowData().getWidgetDataObject().optJSONArray("stats");
        // When "stats" is missing or is not an array, optJSONArray gives null and the loop never
        // runs, which leaves the container empty.
        for (int i = 0; stats != null && i < stats.length(); i++) {
            JSONObject stat = stats.optJSONObject(i);
            View row = LayoutInflater.from(mContext).inflate(R.layout.news_stats_row, statsContainer, false);
            ((AppCompatTextView) row.findViewById(R.id.news_stats_home)).setText(stat.optString("home"));
            ((AppCompatTextView) row.findViewById(R.id.news_stats_name)).setText(stat.optString("name"));
            ((AppCompatTextView) row.findViewById(R.id.news_stats_away)).setText(stat.optString("away"));
            statsContainer.addView(row);
        }
    }
}
