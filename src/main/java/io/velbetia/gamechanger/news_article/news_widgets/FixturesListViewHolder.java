/*
 * Renders a fixtures widget. bind reads the title and uses Gson to parse the "fixtures" JSON
 * string into Fixture objects, and showFixtures inflates one text row per fixture into a
 * container. Each row's click hands its own fixture to the adapter's listener. A missing
 * "fixtures" key falls back to "[]", which leaves the container empty.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.TeamDatum;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * A list of fixtures ("title", "fixtures"), one row each: competition, teams and score. A tap on
 * a row opens that match.
 */
public class FixturesListViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    NewsContentAdapter.ClickListener mCallback;

    AppCompatTextView title;
    LinearLayout fixturesContainer;

    public FixturesListViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        mCallback = listener;

        title = itemView.findViewById(R.id.news_widget_title);
        fixturesContainer = itemView.findViewById(R.id.news_fixtures_container);
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        showFixtures(new Gson().fromJson(widgetData.optString("fixtures", "[]"), new TypeToken<List<Fixture>>() {}.getType()));
    }

    void showFixtures(List<Fixture> fixtures) {
        // The holder is recycled between rows, so earlier fixture rows must be cleared or they
        // would pile up under the new ones.
        fixturesContainer.removeAllViews();
        for (final Fixture fixture : fixtures) {
            AppCompatTextView row = (AppCompatTextView) LayoutInflater.from(mContext).inflate(R.layout.news_fixture_row, fixturesContainer, false);
            // Index 0 is taken as home and index 1 as away, so each fixture needs at least two
            // team entries.
            TeamDatum home = fixture.getTeamData().get(0);
            TeamDatum away = fixture.getTeamData().get(1);
            // For example, a cup tie at 2-1 reads "Cup", then "Home  2 - 1  Away" on the next
            // line; before scores exist it reads "Home   -   Away".
            row.setText(fixture.getCompetitionName() + "\n" + home.getTeamName() + "  " + score(home) + " - " + score(away) + "  " + away.getTeamName());
            row.setOnClickListener(v -> mCallback.onFixtureClicked(fixture));
            fixturesContainer.addView(row);
        }
    }

    /**
     * A null score becomes an empty string, so the row never shows "null".
     */
    private static String score(TeamDatum team) {
        return team.getScore() == null ? "" : team.getScore();
    }
}
