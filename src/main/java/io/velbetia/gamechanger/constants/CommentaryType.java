/*
 * Maps commentary event labels to a display label and a drawable icon resource. Incoming text goes
 * through fromString, which strips digits and trailing whitespace and then compares the result
 * case-insensitively with each label in declaration order. Callers then read getName and getIcon
 * from the matched entry. The lowercase labels and the capitalised CUSTOM_ labels form two groups,
 * and several entries share an icon; for example START, END and the CUSTOM_ half-time and
 * full-time entries all use the stopwatch drawable.
 */
package io.velbetia.gamechanger.constants;

import android.util.Log;

import io.velbetia.gamechanger.R;

public enum CommentaryType {
    ATTEMPT_BLOCKED("attempt blocked", R.drawable.block),
    ATTEMPT_SAVED("attempt saved", R.drawable.save),
    CORNER("corner", R.drawable.corner),
    /**
     * The label differs from the constant name, so the text must read "contentious referee
     * decisions" to resolve to VAR.
     */
    VAR("contentious referee decisions", R.drawable.var),
    END("end", R.drawable.stopwatch),
    FREE_KICK_LOST("free kick lost", R.drawable.foul),
    FREE_KICK_WON("free kick won", R.drawable.foul),
    GOAL("goal", R.drawable.goal),
    LINEUP("lineup", R.drawable.players),
    MISS("miss", R.drawable.miss),
    OFFSIDE("offside", R.drawable.offside),
    OWN_GOAL("own goal", R.drawable.goal),
    PENALTY_GOAL("penalty goal", R.drawable.goal),
    PENALTY_LOST("penalty lost", R.drawable.pen_awarded),
    PENALTY_MISS("penalty miss", R.drawable.miss),
    PENALTY_SAVED("penalty saved", R.drawable.save),
    PENALTY_WON("penalty won", R.drawable.pen_awarded),
    PLAYER_RETIRED("player retired", R.drawable.injury),
    POST("post", R.drawable.woodwork),
    POSTPONED("postponed", R.drawable.match_postponed),
    RED_CARD("red card", R.drawable.red_card),
    SECOND_YELLOW_CARD("second yellow card", R.drawable.two_yellows),
    YELLOW_CARD("yellow card", R.drawable.yellow_card),
    START("start", R.drawable.stopwatch),
    START_DELAY("start delay", R.drawable.start_delay),
    END_DELAY("end delay", R.drawable.end_of_delay),
    SUBSTITUTION("substitution", R.drawable.substitution),
    CUSTOM_SUBSTITUTION("Substitute", R.drawable.substitution),
    CUSTOM_GOAL("Goal", R.drawable.goal),
    CUSTOM_SHOT("Shot", R.drawable.shot),
    CUSTOM_SHOT_SAVED("Saved", R.drawable.save),
    CUSTOM_SHOT_MISSED("Missed", R.drawable.miss),
    CUSTOM_HIT_POST("Hits the post", R.drawable.woodwork),
    CUSTOM_HIT_CROSSBAR("Hits the crossbar", R.drawable.woodwork),
    CUSTOM_FREE_KICK_WON("Free kick", R.drawable.foul),
    CUSTOM_CORNER("Corner", R.drawable.corner),
    CUSTOM_OFFSIDE("Offside", R.drawable.offside),
    CUSTOM_PENALTY_WON("Penalty", R.drawable.pen_awarded),
    CUSTOM_FOUL("Foul", R.drawable.foul),
    CUSTOM_YELLOW_CARD("Yellow card", R.drawable.yellow_card),
    CUSTOM_SECOND_YELLOW("Second yellow", R.drawable.two_yellows),
    CUSTOM_RED_CARD("Red card", R.drawable.red_card),
    CUSTOM_HALF_TIME("Half time", R.drawable.stopwatch),
    CUSTOM_FULL_TIME("Full time", R.drawable.stopwatch),
    CUSTOM_VAR_CHECK("Var check", R.drawable.var),
    CUSTOM_VAR_DECISION("Var decision", R.drawable.var)
    ;

    private String name;
    private int icon;

    CommentaryType(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Returns the label given in the constructor, not Enum.name(); for VAR that is "contentious
     * referee decisions".
     */
    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns null for a null target, or for text that matches no label after filtering.
     */
    public static CommentaryType fromString(String target) {
        if (target != null) {
            // Digits are removed from anywhere in the text, then only trailing whitespace is
            // removed. For example, "goal 45" becomes "goal " and then "goal", giving GOAL.
            // Leading spaces stay, so " goal" matches nothing.
            final String filteredTarget = target.replaceAll("\\d", "").replaceAll("\\s+$", "");
            for (CommentaryType commentary : CommentaryType.values()) {
                // Case is ignored and the first match in declaration order wins. An entry whose
                // label equals an earlier one ignoring case is never returned here, e.g.
                // CUSTOM_GOAL after GOAL, or CUSTOM_CORNER after CORNER.
                if (commentary.name.equalsIgnoreCase(filteredTarget)) {
                    Log.d("COMMENTRY_TYPE", commentary.name);
                    return commentary;
                }
            }
        }
        return null;
    }
}
