/*
 * Gson model of a league table: the competition's name and its rows. Each row holds a position, a
 * team ID and name, games played, goal difference and points.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A team's league table: the competition and its rows in table order.
 */
public class TableData {

    @SerializedName("competitionName")
    @Expose
    private String competitionName;
    /**
     * Kept in JSON order; nothing here sorts the rows by position.
     */
    @SerializedName("rows")
    @Expose
    private List<TableRow> rows;

    public String getCompetitionName() {
        return competitionName;
    }

    public List<TableRow> getRows() {
        return rows;
    }

    /**
     * The numeric columns are int, so a missing JSON value becomes 0 rather than null.
     */
    public static class TableRow {
        @SerializedName("position")
        @Expose
        private int position;
        @SerializedName("teamID")
        @Expose
        private String teamID;
        @SerializedName("teamName")
        @Expose
        private String teamName;
        @SerializedName("played")
        @Expose
        private int played;
        /**
         * Can be negative: a team that scored 20 and conceded 25 has -5.
         */
        @SerializedName("goalDifference")
        @Expose
        private int goalDifference;
        @SerializedName("points")
        @Expose
        private int points;

        public int getPosition() {
            return position;
        }

        public String getTeamID() {
            return teamID;
        }

        public String getTeamName() {
            return teamName;
        }

        public int getPlayed() {
            return played;
        }

        public int getGoalDifference() {
            return goalDifference;
        }

        public int getPoints() {
            return points;
        }
    }
}
