/*
 * Match period names as fixed strings, plus an int field set only by the constructor.
 */
package io.velbetia.gamechanger.constants;

public class PeriodStates {
    /**
     * Values are case-sensitive camel-case text, so comparisons with equals need the exact form,
     * e.g. "HalfTime".
     */
    public static final String CANCELLED = "Cancelled";
    public static final String FIRST_HALF = "FirstHalf";
    public static final String LIVE = "Live";
    public static final String HALF_TIME = "HalfTime";
    public static final String FULL_TIME = "FullTime";
    public static final String SECOND_HALF = "SecondHalf";
    public static final String POSTPONED = "Postponed";
    public static final String ABANDONED = "Abandoned";
    public static final String PRE_MATCH = "PreMatch";

    public final int state;

    public PeriodStates(final int state) {
        this.state = state;
    }
}
