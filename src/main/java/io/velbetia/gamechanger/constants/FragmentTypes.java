/*
 * Holds string identifiers for fragments, one constant per name, plus an int field set only
 * through the constructor. The constants and the instance field are unrelated: the constants need
 * no instance, and the field holds whatever int is passed in.
 */
package io.velbetia.gamechanger.constants;

public class FragmentTypes {
    /**
     * These are compile-time constants, so their values are copied into the code that uses them;
     * changing one takes effect only after those callers are recompiled.
     */
    public static final String FRAGMENT_ACCOUNT = "AccountFragment";
    public static final String FRAGMENT_ACCOUNT_V2 = "AccountFragmentV2";
    public static final String FRAGMENT_AGGREGATED_LATEST = "AggregatedLatestFragment";
    public static final String FRAGMENT_LATEST = "LatestFragment";
    public static final String FRAGMENT_LATEST_V2 = "LatestV2Fragment";
    public static final String FRAGMENT_CONNECTION_ERROR = "ConnectionErrorFragment";
    public static final String FRAGMENT_MATCHES = "MatchesFragment";
    public static final String FRAGMENT_MATCHES_V2 = "MatchesV2Fragment";
    public static final String FRAGMENT_NEWS_TV = "NewsTvFragment";
    public static final String FRAGMENT_LIVE = "LiveFragment";
    public static final String FRAGMENT_ROVER_EXPERIENCES = "RoverExperiencesFragment";
    public static final String FRAGMENT_MEMBERS_AREA = "MembersAreaFragment";
    public static final String FRAGMENT_VIDEO_SECTIONS = "VideoSectionsFragment";
    public static final String FRAGMENT_VIDEO_SINGLE_SECTION = "VideoSingleSectionFragment";
    /**
     * The value is "SquadsTabsFragment" rather than text matching the constant name, so look-ups
     * must use this exact string.
     */
    public static final String FRAGMENT_SQUADS = "SquadsTabsFragment";
    public static final String FRAGMENT_TICKETS = "TicketsFragment";
    public static final String FRAGMENT_TICKETS_V2 = "TicketsFragmentV2";
    public static final String FRAGMENT_TV_V2 = "TvV2Fragment";
    public static final String FRAGMENT_MORE_V2 = "MoreV2Fragment";
    public static final String FRAGMENT_SHOP_V2 = "ShopFragmentV2";
    public static final String FRAGMENT_NEWS_V2 = "NewsV2Fragment";
    public static final String FRAGMENT_SOCIAL_LINKS = "SocialLinksFragment";
    public static final String GC2_MAIN = "GC2_MainFragment";
    public static final String GC2_NEWS_HOME = "GC2_NewsHomeFragment";
    public final int fragment;

    public FragmentTypes(final int fragment) {
        this.fragment = fragment;
    }
}
