/*
 * Shows a football line-up widget: bind uses Gson to deserialise the whole widget JSON into a
 * FootballLineup and fills two text views, one per team, through teamText.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.FootballLineup;
import io.velbetia.gamechanger.models.news.NewsContent;

/**
 * The two teams' line-ups side by side: name, starters, then substitutes.
 */
public class FootballBasicLineupViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    AppCompatTextView homeTeam;
    AppCompatTextView awayTeam;

    public FootballBasicLineupViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        homeTeam = itemView.findViewById(R.id.news_lineup_home);
        awayTeam = itemView.findViewById(R.id.news_lineup_away);
    }

    public void bind(NewsContent data) {
        FootballLineup lineup = new Gson().fromJson(data.getRowData().getWidgetDataObject().toString(), FootballLineup.class);
        homeTeam.setText(teamText(lineup.getShortHomeTeamName(), lineup.getHomeTeamStarters(), lineup.getHomeTeamSubs()));
        awayTeam.setText(teamText(lineup.getShortAwayTeamName(), lineup.getAwayTeamStarters(), lineup.getAwayTeamSubs()));
    }

    /** Players arrive as one comma-separated string per group: one line each. */
    private String teamText(String name, String starters, String subs) {
        // Each null part is left out. Example: name "ABC", starters "A, B" and subs "C, D" give
        // "ABC", a blank line, "A", "B", a blank line, the subs heading, "C", "D". Only the exact
        // ", " separator is split, so "A,B" stays on one line.
        return (name == null ? "" : name + "\n\n")
                + (starters == null ? "" : starters.replace(", ", "\n"))
                + (subs == null ? "" : "\n\n" + mContext.getString(R.string.news_lineup_subs) + "\n" + subs.replace(", ", "\n"));
    }
}
