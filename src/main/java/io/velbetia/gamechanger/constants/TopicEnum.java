/*
 * Describes notification topics. Each entry ties together a topic key, a display label, whether it
 * starts switched on, the id of its switch view and a section name. getTopic finds an entry by key
 * and getTopicById by switch id; both scan values() in declaration order and return the first hit
 * or null. Section strings come from the nested TopicSection constants. Several keys and section
 * values repeat, so the order of entries decides which one a look-up returns.
 */
package io.velbetia.gamechanger.constants;

import io.velbetia.gamechanger.R;

public enum TopicEnum {
    /**
     * Constructor arguments run in this order: key, display label, default flag, switch id,
     * section. The switch ids are generated Android resource ids.
     */
    LINEUPS("lineups", "Lineups", true, R.id.notification_switch_lineups, TopicSection.MATCH_EVENTS),
    KICK_OFF("kick_off", "Kick Off", true, R.id.notification_switch_kick_off, TopicSection.MATCH_EVENTS),
    GOALS("goals", "Goals", true, R.id.notification_switch_goals, TopicSection.MATCH_EVENTS),
    HALF_TIME("half_time", "Half Time", true, R.id.notification_switch_half_time, TopicSection.MATCH_EVENTS),
    FULL_TIME("full_time", "Full Time", true, R.id.notification_switch_full_time, TopicSection.MATCH_EVENTS),
    BOOKINGS("bookings", "Bookings", true, R.id.notification_switch_bookings, TopicSection.MATCH_EVENTS),
    EXTRA_TIME("extra_time", "Extra Time", true, R.id.notification_switch_extra_time, TopicSection.MATCH_EVENTS),

    //News Section Topics
    NEWS_BREAKING("breaking_news", "Breaking News", true, R.id.notification_switch_news_breaking_news, TopicSection.NEWS),
    NEWS_FIRST_TEAM("first_team", "First Team", true, R.id.notification_switch_news_first_team, TopicSection.NEWS),
    NEWS_FIXTURE_DETAILS("fixture_details", "Fixture Details", true, R.id.notification_switch_news_fixture_details, TopicSection.NEWS),
    NEWS_WOMEN("women", "Women", true, R.id.notification_switch_news_womens, TopicSection.NEWS),
    NEWS_UNDER23("under_23s", "Under-23s", true, R.id.notification_switch_news_under23, TopicSection.NEWS),
    NEWS_UNDER18("under_18s", "Under-18s", true, R.id.notification_switch_news_under18, TopicSection.NEWS),
    NEWS_COMMUNITY("community", "Community", true, R.id.notification_switch_news_community, TopicSection.NEWS)
    ,
    //Ticketing Section Topics
    TICKETING_ON_SALE_DATES("on_sale_dates", "On sale sales", true, R.id.notification_switch_ticketing_on_sale_dates, TopicSection.TICKETING)
    ,
    TICKETING_AWAY_MATCH("away_match_details", "Away match details", true, R.id.notification_switch_ticketing_away_match, TopicSection.TICKETING),


    //Votes Section Topics
    VOTES_AND_POLLS("votes_and_polls", "Votes and polls", true, R.id.notification_switch_section_votes_alerts, TopicSection.VOTES),

    //Offers Section Topics
    OFFERS_PARTNERS("partners", "Partners", true, R.id.notification_switch_offers_partners, TopicSection.OFFERS),
    OFFERS_CLUB("club_products", "Club Products", true, R.id.notification_switch_offers_club, TopicSection.OFFERS),

    //COMPETITIONS
    COMPETITIONS("competitions", "Competitions", true, R.id.notification_switch_section_competitions_alerts, TopicSection.COMPETITIONS),

    //Official Member
    OFFICIAL_MEMBER_INFO("official_member_info", "Official Member Info", false, R.id.notification_switch_section_official_member, TopicSection.OFFICIAL_MEMBER),

    //Season ticket holder
    SEASON_TICKET_HOLDER_INFO("season_ticket_holder_info", "Season Ticket Holder Info", false, R.id.notification_switch_section_season_ticket_holder, TopicSection.SEASON_TICKET_HOLDER),
    /**
     * This entry, OFFICIAL_MEMBER_INFO and SEASON_TICKET_HOLDER_INFO are the only ones that pass
     * false for the default flag.
     */
    CORPORATE_MEMBER("corporate_member_info", "Corporate Member Info", false, R.id.notification_switch_section_corporate_member, TopicSection.CORPORATE_MEMBER),

    //GC Two Topics
    GC_BREAKING_NEWS("breaking_news", "Breaking News", true, R.id.notification_topic_breaking_news_switch, TopicSection.GC_BREAKING_NEWS)
    ,GC_IMPORTANT_UPDATES("important_updates", "Important News", true, R.id.notification_topic_important_updates_switch, TopicSection.GC_IMPORTANT_UPDATES)
    ,GC_OFFERS("offers", "Offers", true, R.id.notification_topic_offers_switch, TopicSection.GC_OFFERS)
    ,GC_TICKET_INFO("ticket_info", "Ticket Info", true, R.id.notification_ticket_info_switch, TopicSection.GC_TICKET_INFO)


    ;
    private String name;
    private String displayName;
    private boolean isDefault;
    /**
     * Resource id of the topic's switch view; getTopicById matches on this field.
     */
    private int buttonID;
    /**
     * Holds a TopicSection string rather than a type, so sections are told apart only by their
     * text.
     */
    private String section;

    TopicEnum(String name, String displayName, boolean isDefault, int buttonID, String section) {
        this.name = name;
        this.displayName = displayName;
        this.isDefault = isDefault;
        this.buttonID = buttonID;
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getButtonId() {
        return buttonID;
    }

    public String getSection() {
        return section;
    }

    /**
     * Matches the key case-insensitively. NEWS_BREAKING and GC_BREAKING_NEWS share the key
     * "breaking_news", so that key always returns NEWS_BREAKING, and GC_BREAKING_NEWS is never
     * returned here. A null target returns null.
     */
    public static TopicEnum getTopic(String target) {
        for (TopicEnum f : TopicEnum.values()) {
            if (f.name.equalsIgnoreCase(target)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Compares switch ids as exact ints. An id that belongs to no topic, such as another view's
     * id, returns null. If two entries shared an id, the earlier one would win.
     */
    public static TopicEnum getTopicById(int buttonId) {
        for (TopicEnum f : TopicEnum.values()) {
            if (f.buttonID == buttonId) {
                return f;
            }
        }
        return null;
    }

    /**
     * Groups the section-name strings used as each entry's section. It is a non-static inner
     * class, so its constructor needs an enclosing TopicEnum instance; the static constants can be
     * read without one.
     */
    public class TopicSection {
        public final static String MATCH_EVENTS = "Match Events";
        public final static String NEWS = "News";
        public final static String TICKETING = "Ticketing";
        public final static String VOTES = "Votes";
        public final static String OFFERS = "Offers";
        public final static String COMPETITIONS = "Competitions";
        public final static String OFFICIAL_MEMBER = "Official Member";
        public final static String SEASON_TICKET_HOLDER = "Season Ticket Holder";
        public final static String CORPORATE_MEMBER = "Corporate Member";
        public final static String GC_BREAKING_NEWS = "Breaking News";
        public final static String GC_IMPORTANT_UPDATES = "Important Updates";
        /**
         * Same text as OFFERS, so grouping by this string puts OFFERS_PARTNERS, OFFERS_CLUB and
         * GC_OFFERS under one "Offers".
         */
        public final static String GC_OFFERS = "Offers";
        public final static String GC_TICKET_INFO = "Ticket Info";


        /**
         * Instance field set only by the constructor; the constants above do not use it.
         */
        public final String section;

        public TopicSection(String section){
            this.section = section;
        }
    }
}
