/*
 * Extends the fixtures list holder to show every fixture of one team. bind sets the title from the
 * widget data, then asks FixturesDataService for that team's fixtures. The answer arrives in
 * notifyFixtures and is drawn by the parent's showFixtures. The featured-match and error callbacks
 * are left empty.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;

import io.velbetia.gamechanger.gamechangerV2.data.FixturesDataService;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * All fixtures of a team ("title", "teamID"), loaded from the fixtures service and shown as the
 * fixtures list shows them.
 */
public class AllFixturesViewHolder extends FixturesListViewHolder implements FixturesDataService.Callback {

    public AllFixturesViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(context, itemView, listener);
    }

    @Override
    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        // Makes a new request on every bind. A missing teamID is sent as an empty string. The list
        // appears only once notifyFixtures is called back.
        new FixturesDataService(this, mContext).getFixturesData(widgetData.optString("teamID"));
    }

    @Override
    public void notifyFixtures(List<Fixture> feed) {
        showFixtures(feed);
    }

    @Override
    public void notifyFeaturedMatch(Fixture feed) {
    }

    /**
     * Errors are ignored, so the row keeps whatever it already showed.
     */
    @Override
    public void notifyError(VolleyError error) {
    }
}
