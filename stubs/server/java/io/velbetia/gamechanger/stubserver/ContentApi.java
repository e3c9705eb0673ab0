/*
 * Stand-in for the club's content API (start-up data, news, feed, fixtures, tables, squads,
 * streams), the on-demand video feed and the player-of-the-match votes, for the tests and the start
 * command. Part of StubServer: every answer is built at request time from the data files and the
 * request. Dates come from the day and hour offsets in the data, so "live" and "upcoming" hold on
 * any day.
 */
package io.velbetia.gamechanger.stubserver;

import static io.velbetia.gamechanger.stubserver.StubServer.arr;
import static io.velbetia.gamechanger.stubserver.StubServer.data;
import static io.velbetia.gamechanger.stubserver.StubServer.esc;
import static io.velbetia.gamechanger.stubserver.StubServer.find;
import static io.velbetia.gamechanger.stubserver.StubServer.iso;
import static io.velbetia.gamechanger.stubserver.StubServer.list;
import static io.velbetia.gamechanger.stubserver.StubServer.now;
import static io.velbetia.gamechanger.stubserver.StubServer.obj;
import static io.velbetia.gamechanger.stubserver.StubServer.route;
import static io.velbetia.gamechanger.stubserver.StubServer.str;
import static io.velbetia.gamechanger.stubserver.StubServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import io.velbetia.gamechanger.stubserver.StubServer.Req;
import io.velbetia.gamechanger.stubserver.StubServer.Resp;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Answers the HTTP routes that register attaches to the stub server, building each JSON answer at
 * request time from the data files read through StubServer.data and from the current clock. Times
 * come from offsets in the data (hours ago, days ahead, minutes since kick-off) counted from now,
 * and kickOff feeds the fixture order, the live and upcoming checks, the match minute and the
 * featured match. Most handlers that read query parameters check them first, answering 400 for
 * missing or out-of-range values and 404 for unknown teams, categories, articles, votes or
 * sections. The methods fixture, news and videoData turn data entries into the app's JSON shapes,
 * and the feed, search, stream and widget answers reuse them. Player-of-the-match votes are
 * counted in a static map keyed by match and player, and the counts are kept across requests.
 */
final class ContentApi {

    private static final List<String> NOT_LIVE = List.of("FullTime", "Postponed", "PreMatch", "Abandoned", "Cancelled");
    private static final Pattern TITLE_TERM = Pattern.compile("metaData\\.title:([^()~]+)(~\\d)?\\)");
    /** Votes counted since start, by "matchID/playerID". */
    private static final Map<String, AtomicInteger> VOTES = new ConcurrentHashMap<>();

    private ContentApi() {
    }

    static void register(HttpServer s) {
        route(s, "/api/startup", ContentApi::startup, null);
        route(s, "/api/news/", ContentApi::newsList, null);
        route(s, "/api/news/featured", req -> Resp.ok(arr(articles(a -> a.get("featured").getAsBoolean()))), null);
        route(s, "/api/news/search/", ContentApi::newsSearch, null);
        route(s, "/api/news/article/*", req -> {
            List<JsonObject> found = articles(a -> str(a, "slug").equals(req.rest));
            return found.isEmpty() ? Resp.error(404, "no article " + req.rest) : Resp.ok(found.get(0));
        }, null);
        route(s, "/api/feed", ContentApi::feed, null);
        route(s, "/api/fixtures", req -> teamCheck(req.q("teamID"), () -> arr(fixtures(req.q("teamID")))), null);
        route(s, "/api/featured-match", req -> featuredMatch() == null ? Resp.error(404, "no fixtures")
                : Resp.ok(featuredMatch()), null);
        route(s, "/api/table", ContentApi::table, null);
        route(s, "/api/squad", req -> teamCheck(req.q("teamID"), () -> obj("body", arr(squad(req.q("teamID"))))), null);
        route(s, "/api/loaned/*", req -> teamCheck(req.rest, () -> obj("data",
                arr(list(data("players").getAsJsonObject("loaned").get(req.rest))))), null);
        route(s, "/api/stream-play", req -> Resp.ok(streamPlay()), null);
        route(s, "/images/*", req -> new Resp(200, "image/png", StubServer.resource("placeholder.png")), null);
        route(s, "/potm/status", ContentApi::potmStatus, null);
        route(s, "/potm/vote", null, ContentApi::potmVote);
        route(s, "/video/sections", ContentApi::videoSections, null);
        route(s, "/video/search", ContentApi::videoSearch, null);
        // the club's web pages that the app's links open (tickets, shop, social, rewards account ...)
        data("club").getAsJsonObject("pages").entrySet().forEach(page -> route(s, page.getKey(), req -> Resp.html(200,
                str(page.getValue().getAsJsonObject(), "title"),
                "<p>" + esc(str(page.getValue().getAsJsonObject(), "text")) + "</p>"), null));
    }

    private static Resp startup(Req req) {
        JsonObject club = data("club");
        List<JsonObject> categories = new ArrayList<>();
        list(club.get("newsCategories")).forEach(c -> categories.add(obj("newsCategoryID", c.get("newsCategoryID"), "name", c.get("name"))));
        return Resp.ok(obj("teams", club.get("teams"), "newsCategories", arr(categories),
                "videoSections", obj("sections", data("videos").get("sections")), "globals", club.get("globals"),
                "rewardsScreen", club.get("rewardsScreen"), "sponsorLocations", club.get("sponsorLocations"),
                "seasonEnded", club.get("seasonEnded"), "featuredMatch", featuredMatch()));
    }

    private static JsonObject team(String teamID) {
        return find(data("club").get("teams"), "teamID", teamID);
    }

    /** 400 without a team id, 404 for a team that is not in the data, else the answer. */
    private static Resp teamCheck(String teamID, java.util.function.Supplier<JsonElement> answer) {
        if (teamID == null || teamID.isEmpty()) {
            return Resp.error(400, "teamID required");
        }
        return team(teamID) == null ? Resp.error(404, "unknown team " + teamID) : Resp.ok(answer.get());
    }

    // ---- fixtures and tables ----

    private static List<JsonObject> rawFixtures() {
        List<JsonObject> all = list(data("fixtures").get("fixtures"));
        all.sort(Comparator.comparing(ContentApi::kickOff));
        return all;
    }

    /** A live match kicked off "kickOffMinutesAgo" minutes ago, but not before today; others at a day and time. */
    static Instant kickOff(JsonObject f) {
        if (f.has("kickOffMinutesAgo")) {
            Instant at = StubServer.hoursAgo(f.get("kickOffMinutesAgo").getAsInt() / 60.0);
            return at.isBefore(StubServer.startOfToday()) ? StubServer.startOfToday() : at;
        }
        return StubServer.dayAt(f.get("kickOffDays").getAsInt(), str(f, "kickOffTime"));
    }

    private static boolean isLive(JsonObject f) {
        return !NOT_LIVE.contains(str(f, "period"));
    }

    /** The minute from the kick-off: 1-45 in the first half, 46-90 after a 15-minute break. */
    private static String matchMinute(JsonObject f) {
        long played = Duration.between(kickOff(f), now()).toMinutes();
        String period = str(f, "period");
        return period.equals("FirstHalf") ? String.valueOf(Math.max(1, Math.min(45, played + 1)))
                : period.equals("SecondHalf") ? String.valueOf(Math.max(46, Math.min(90, played - 14)))
                : period.equals("HalfTime") ? "45" : period.equals("FullTime") ? "90" : "";
    }

    private static String side(JsonObject f, String side) {
        return f.getAsJsonArray(side).get(0).getAsString();
    }

    private static List<JsonObject> fixtures(String teamID) {
        return rawFixtures().stream().filter(f -> side(f, "home").equals(teamID) || side(f, "away").equals(teamID))
                .map(ContentApi::fixture).collect(Collectors.toList());
    }

    /** The Fixture JSON of a data fixture (keys of models/match_centre Fixture, TeamDatum, MediaAssets). */
    static JsonObject fixture(JsonObject f) {
        JsonArray teamData = new JsonArray();
        for (String side : new String[] {"home", "away"}) {
            JsonArray d = f.getAsJsonArray(side);
            JsonObject club = data("fixtures").getAsJsonObject("clubs").getAsJsonObject(d.get(0).getAsString());
            teamData.add(obj("teamID", d.get(0), "teamName", club.get("name"), "shortTeamName", club.get("short"),
                    "side", side.equals("home") ? "Home" : "Away", "score", d.get(1), "teamCrest", club.get("crest"),
                    "formation", d.get(2)));
        }
        return obj("matchID", f.get("matchID"), "seasonID", f.get("seasonID"), "competitionName", f.get("competitionName"),
                "kickOffUTC", iso(kickOff(f)), "period", f.get("period"), "matchMinute", matchMinute(f),
                "venue", data("fixtures").getAsJsonObject("clubs").getAsJsonObject(side(f, "home")).get("venue"),
                "homeTeamID", side(f, "home"), "awayTeamID", side(f, "away"),
                "homeOrAway", team(side(f, "home")) != null ? "Home" : "Away",
                "hideAppMatchCentre", !f.getAsJsonObject("mediaAssets").get("enableMatchCentre").getAsBoolean(),
                "teamData", teamData, "mediaAssets", f.get("mediaAssets").deepCopy());
    }

    private static JsonObject fixture(String matchID) {
        JsonObject f = find(data("fixtures").get("fixtures"), "matchID", matchID);
        return f == null ? null : fixture(f);
    }

    /** The first team's live match, else its next one, else its last one. */
    static JsonObject featuredMatch() {
        String first = str(data("club").getAsJsonArray("teams").get(0).getAsJsonObject(), "teamID");
        JsonObject next = null;
        JsonObject last = null;
        for (JsonObject f : rawFixtures()) {
            if (!side(f, "home").equals(first) && !side(f, "away").equals(first)) {
                continue;
            }
            if (isLive(f)) {
                return fixture(f);
            }
            if (kickOff(f).isAfter(now())) {
                next = next == null ? f : next;
            } else {
                last = f;
            }
        }
        return next != null ? fixture(next) : last != null ? fixture(last) : null;
    }

    /** Rows ordered by points, goal difference, goals scored, name; positions and differences computed. */
    private static Resp table(Req req) {
        String teamID = req.q("teamID");
        JsonObject table = team(teamID) == null ? null : data("club").getAsJsonObject("tables").getAsJsonObject(teamID);
        if (table == null) {
            return teamID == null ? Resp.error(400, "teamID required") : Resp.error(404, "no table for team " + teamID);
        }
        List<JsonObject> rows = list(table.get("rows"));
        rows.sort(Comparator.<JsonObject>comparingInt(r -> -r.get("points").getAsInt())
                .thenComparingInt(r -> -difference(r)).thenComparingInt(r -> -r.get("goalsFor").getAsInt())
                .thenComparing(r -> str(r, "teamName")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(obj("position", out.size() + 1, "teamID", r.get("teamID"), "teamName", r.get("teamName"),
                    "played", r.get("played"), "goalDifference", difference(r), "points", r.get("points")));
        }
        return Resp.ok(obj("competitionName", table.get("competitionName"), "rows", arr(out)));
    }

    private static int difference(JsonObject row) {
        return row.get("goalsFor").getAsInt() - row.get("goalsAgainst").getAsInt();
    }

    // ---- squads ----

    /** The squad in data order, each player with its profile data (image key and shop link). */
    private static List<JsonObject> squad(String teamID) {
        JsonObject players = data("players");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list(players.getAsJsonObject("squads").get(teamID))) {
            JsonObject player = p.deepCopy();
            player.add("playerProfileData", obj("primaryRetailLink", players.get("retailLink"),
                    "squadImageKey", "players/" + str(p, "playerID") + ".png"));
            out.add(player);
        }
        return out;
    }

    private static JsonObject player(String playerID) {
        return data("players").getAsJsonObject("squads").entrySet().stream()
                .map(e -> find(e.getValue(), "playerID", playerID)).filter(p -> p != null).findFirst().orElse(null);
    }

    // ---- news ----

    /** News of the articles that pass the filter, newest first. */
    private static List<JsonObject> articles(Predicate<JsonObject> filter) {
        return list(data("news").get("articles")).stream().filter(filter)
                .sorted(Comparator.comparingDouble(a -> a.get("hoursAgo").getAsDouble()))
                .map(ContentApi::news).collect(Collectors.toList());
    }

    /** The News JSON of an article, content included (keys of models/news/News). */
    private static JsonObject news(JsonObject a) {
        String id = str(a, "id");
        String images = str(data("news"), "imageBase") + id;
        JsonObject category = find(data("club").get("newsCategories"), "newsCategoryID", str(a, "category"));
        List<JsonObject> content = new ArrayList<>();
        for (JsonElement block : a.getAsJsonArray("blocks")) {
            String type = block.getAsJsonArray().get(0).getAsString();
            content.add(obj("rowData", obj("widgetType", type,
                    "widgetData", widgetData(type, block.getAsJsonArray().get(1).getAsJsonObject()))));
        }
        return obj("postID", id, "postTitle", a.get("title"), "postSlug", a.get("slug"),
                "publishedDateTime", iso(StubServer.hoursAgo(a.get("hoursAgo").getAsDouble())), "postStatus", "published",
                "postSummary", a.get("summary"), "description", a.get("summary"), "postAuthor", a.get("author"),
                "metaTitle", a.get("title"), "entitlement", a.has("entitlement") ? str(a, "entitlement") : "free",
                "newsCategoryID", category.get("newsCategoryID"), "newsCategory", category.get("name"),
                "postCategory", category.get("slug"), "postCategoryName", category.get("name"),
                "postCategories", arr(List.of(category.get("name"))), "keywords", String.join(",", strings(a.get("tags"))),
                "tagsData", new JsonObject(), "postIcon", a.get("icon"), "imageData", obj("location", images + ".png"),
                "heroSmallImageData", obj("location", images + "-small.png"),
                "listingImageData", obj("location", images + "-listing.png"), "content", arr(content));
    }

    /** Widget data as stored, filled in from the fixtures, votes and videos that it names. */
    private static JsonObject widgetData(String type, JsonObject d) {
        JsonObject o = d.deepCopy();
        if (type.equals("PlayerOfTheMatchWidget")) {
            JsonObject vote = data("potm").getAsJsonObject("votes").getAsJsonObject(str(d, "matchID"));
            String potm = StubServer.GSON.toJson(obj("matchID", d.get("matchID"), "seasonID", vote.get("seasonID"),
                    "squadID", vote.get("teamID"), "requireLogin", d.get("requireLogin")));
            return obj("content", potm);
        } else if (type.equals("FootballBasicLineupWidget") || type.equals("FootballBasicMatchStatsWidget")) {
            JsonObject raw = find(data("fixtures").get("fixtures"), "matchID", str(d, "matchID"));
            JsonObject f = fixture(raw);
            JsonObject home = f.getAsJsonArray("teamData").get(0).getAsJsonObject();
            JsonObject away = f.getAsJsonArray("teamData").get(1).getAsJsonObject();
            boolean ourHome = team(str(home, "teamID")) != null;
            Instant snapshot = kickOff(raw).plus(110, ChronoUnit.MINUTES);
            obj("seasonID", f.get("seasonID"), "teamID", (ourHome ? home : away).get("teamID"), "isHome", ourHome,
                    "shortHomeTeamName", home.get("shortTeamName"), "shortAwayTeamName", away.get("shortTeamName"),
                    "homeTeamCrest", home.get("teamCrest"), "awayTeamCrest", away.get("teamCrest"),
                    "snapshotUTC", iso(snapshot.isAfter(now()) ? now() : snapshot)).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        } else if (type.equals("FixturesListWidget")) {
            List<JsonObject> fixtures = new ArrayList<>();
            strings(d.get("fixtures")).forEach(id -> fixtures.add(fixture(id)));
            o.add("fixtures", arr(fixtures));
        } else if (type.equals("ClubTVWidget")) {
            JsonObject video = video(str(d, "videoID"));
            o.add("title", video.get("title"));
            o.addProperty("thumbnail", str(data("videos"), "thumbnailBase") + str(video, "entryId"));
            o.add("duration", video.get("duration"));
        }
        return o;
    }

    private static Resp newsList(Req req) {
        String category = req.q("category") == null || req.q("category").isEmpty() ? null : req.q("category");
        Integer page = req.num("page", 1, 1, 10_000);
        Integer size = req.num("size", 12, 1, 100);
        if (page == null || size == null) {
            return Resp.error(400, "page (from 1) and size (1-100) must be numbers");
        }
        if (category != null && find(data("club").get("newsCategories"), "newsCategoryID", category) == null) {
            return Resp.error(404, "unknown category " + category);
        }
        return Resp.ok(arr(page(articles(a -> category == null || category.equals(str(a, "category"))), (page - 1) * size, size)));
    }

    private static <T> List<T> page(List<T> all, int start, int size) {
        return start >= all.size() ? List.of() : all.subList(start, Math.min(all.size(), start + size));
    }

    /** Articles holding every word of the query in their title or summary, case-insensitive. */
    private static Resp newsSearch(Req req) {
        Integer start = req.num("start", 0, 0, 100_000);
        Integer size = req.num("size", 12, 1, 100);
        if (start == null || size == null) {
            return Resp.error(400, "start (from 0) and size (1-100) must be numbers");
        }
        String query = req.q("query") == null ? "" : req.q("query").trim().toLowerCase(Locale.ROOT);
        List<String> words = query.isEmpty() ? List.of() : Arrays.asList(query.split("\\s+"));
        List<JsonObject> found = new ArrayList<>(articles(a -> words.stream()
                .allMatch((str(a, "title") + " " + str(a, "summary")).toLowerCase(Locale.ROOT)::contains)));
        if (req.q("sort") != null && req.q("sort").trim().toLowerCase(Locale.ROOT).endsWith(" asc")) {
            Collections.reverse(found);
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : page(found, start, size)) {
            hits.add(obj("fields", obj("title", arr(List.of(n.get("postTitle"))),
                    "published_date", arr(List.of(n.get("publishedDateTime"))), "slug", arr(List.of(n.get("postSlug")))),
                    "imageData", n.get("imageData")));
        }
        return Resp.ok(obj("hits", obj("found", found.size(), "hit", arr(hits))));
    }

    /** Items of the feed data, pageSize a page (1-based); news and videos are filled in from their data. */
    private static Resp feed(Req req) {
        Integer page = req.num("page", 1, 1, 10_000);
        if (page == null) {
            return Resp.error(400, "page must be a number from 1");
        }
        int size = data("feed").get("pageSize").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : page(list(data("feed").get("items")), (page - 1) * size, size)) {
            String type = str(item, "type");
            if (type.equals("news")) {
                JsonObject news = articles(a -> str(a, "slug").equals(str(item, "slug"))).get(0);
                out.add(obj("type", type, "title", news.get("postTitle"),
                        "image", news.getAsJsonObject("imageData").get("location"), "news", news));
            } else if (type.equals("video")) {
                JsonObject video = video(str(item, "entryId"));
                out.add(obj("type", type, "title", video.get("title"),
                        "image", str(data("videos"), "thumbnailBase") + str(video, "entryId"), "videoID", video.get("entryId")));
            } else {
                out.add(item.deepCopy());
            }
        }
        return Resp.ok(arr(out));
    }

    // ---- streams ----

    /** Fixtures with streams: live ones (live period, kicked off) first, then upcoming ones by start. */
    static JsonObject streamPlay() {
        List<JsonObject> live = new ArrayList<>();
        List<JsonObject> upcoming = new ArrayList<>();
        for (JsonObject stream : list(data("streams").get("streams"))) {
            JsonObject raw = find(data("fixtures").get("fixtures"), "matchID", str(stream, "matchID"));
            boolean started = !kickOff(raw).isAfter(now());
            boolean isLive = isLive(raw) && started;
            if (!isLive && (started || !str(raw, "period").equals("PreMatch"))) {
                continue;
            }
            JsonObject f = fixture(raw);
            List<JsonObject> media = new ArrayList<>();
            list(stream.get("media")).forEach(m -> media.add(obj("entryId", m.get("entryId"),
                    "mediaType", m.get("mediaType"), "isLive", isLive)));
            (isLive ? live : upcoming).add(obj("name", str(f.getAsJsonArray("teamData").get(0).getAsJsonObject(), "teamName")
                    + " v " + str(f.getAsJsonArray("teamData").get(1).getAsJsonObject(), "teamName"),
                    "description", f.get("competitionName"), "thumbnail", stream.get("thumbnail"),
                    "startDate", f.get("kickOffUTC"), "matchID", f.get("matchID"), "mediaData", arr(media)));
        }
        upcoming.sort(Comparator.comparing(o -> str(o, "startDate")));
        live.addAll(upcoming);
        return obj("streamFixtures", arr(live));
    }

    /** The entitlement codes an entry needs (a stream's one, or a video's SysEntryEntitlements); null if unknown. */
    static List<String> entryEntitlements(String entryId) {
        for (JsonObject stream : list(data("streams").get("streams"))) {
            JsonObject media = find(stream.get("media"), "entryId", entryId);
            if (media != null) {
                return List.of(str(media, "entitlement"));
            }
        }
        JsonObject video = video(entryId);
        return video == null ? null : strings(video.get("entitlements"));
    }

    // ---- player of the match ----

    /** The vote of a match, when the season and team (if given) are its own; else null. */
    private static JsonObject vote(String matchID, String seasonID, String teamID) {
        JsonObject vote = matchID == null ? null : data("potm").getAsJsonObject("votes").getAsJsonObject(matchID);
        boolean mine = vote != null && (seasonID == null || seasonID.isEmpty() || seasonID.equals(str(vote, "seasonID")))
                && (teamID == null || teamID.isEmpty() || teamID.equals(str(vote, "teamID")));
        return mine ? vote : null;
    }

    private static Resp potmStatus(Req req) {
        JsonObject vote = vote(req.q("matchID"), req.q("seasonID"), req.q("teamID"));
        if (vote == null) {
            return Resp.error(404, "no vote for match " + req.q("matchID"));
        }
        List<JsonObject> players = new ArrayList<>();
        for (String id : strings(vote.get("players"))) {
            JsonObject p = player(id);
            players.add(obj("playerID", id, "name", p.has("knownName") ? str(p, "knownName") : str(p, "firstName") + " " + str(p, "surname"),
                    "image", str(data("potm"), "imageBase") + id + ".png"));
        }
        return Resp.ok(obj("voteStatus", vote.get("status"), "matchPlayers", arr(players)));
    }

    /** Counts a vote for a player of an OPEN vote; 400 otherwise. */
    private static Resp potmVote(Req req) {
        JsonObject body = req.json();
        String matchID = str(body, "matchID");
        String playerID = str(body, "playerID");
        JsonObject vote = vote(matchID, str(body, "seasonID"), str(body, "teamID"));
        String refusal = playerID == null ? "matchID and playerID required" : vote == null ? "no vote for match " + matchID
                : !str(vote, "status").equals("OPEN") ? "voting is " + str(vote, "status")
                : !strings(vote.get("players")).contains(playerID) ? "player " + playerID + " is not in this vote" : null;
        if (refusal != null) {
            return Resp.json(400, obj("success", false, "error", refusal));
        }
        int count = VOTES.computeIfAbsent(matchID + "/" + playerID, k -> new AtomicInteger()).incrementAndGet();
        return Resp.ok(obj("success", true, "matchID", matchID, "playerID", playerID, "votes", count));
    }

    // ---- on-demand video ----

    static JsonObject video(String entryId) {
        return find(data("videos").get("videos"), "entryId", entryId);
    }

    private static List<JsonObject> videos(Predicate<JsonObject> filter) {
        return list(data("videos").get("videos")).stream().filter(filter)
                .sorted(Comparator.comparingDouble(v -> v.get("hoursAgo").getAsDouble())).collect(Collectors.toList());
    }

    /** The VideoData JSON of a video (keys of models/stream_amg_video VideoData and MetaData). */
    private static JsonObject videoData(JsonObject v) {
        List<String> codes = strings(v.get("entitlements"));
        return obj("mediaData", obj("entryId", v.get("entryId"), "thumbnailUrl", str(data("videos"), "thumbnailBase") + str(v, "entryId")),
                "metaData", obj("title", v.get("title"), "VideoDuration", v.get("duration"), "SysEntryEntitlements", arr(codes),
                        "userprofile", codes.contains("?") ? "Free" : codes.isEmpty() || codes.contains("*") ? "Freemium" : "Paid",
                        "tags", new JsonArray()),
                "publicationData", obj("releaseFrom", iso(StubServer.hoursAgo(v.get("hoursAgo").getAsDouble()))));
    }

    /** Adds a page of videos (itemData) and its paging (pagingData) to an object. */
    private static JsonObject page(List<JsonObject> all, int pageIndex, int pageSize, JsonObject into) {
        List<JsonObject> items = new ArrayList<>();
        page(all, pageIndex * pageSize, pageSize).forEach(v -> items.add(videoData(v)));
        into.add("itemData", arr(items));
        into.add("pagingData", obj("totalCount", all.size(), "pageIndex", pageIndex, "pageSize", pageSize,
                "pageCount", (all.size() + pageSize - 1) / pageSize));
        return into;
    }

    /** Every section with its first page, or one section's page (0-based). */
    private static Resp videoSections(Req req) {
        String section = req.q("section");
        Integer pageIndex = req.num("pageIndex", 0, 0, 10_000);
        Integer pageSize = req.num("pageSize", 20, 1, 100);
        if (pageIndex == null || pageSize == null) {
            return Resp.error(400, "pageIndex (from 0) and pageSize (1-100) must be numbers");
        }
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject s : list(data("videos").get("sections"))) {
            if (section == null || section.equals(str(s, "id"))) {
                sections.add(page(videos(v -> str(v, "section").equals(str(s, "id"))), section == null ? 0 : pageIndex,
                        pageSize, s.deepCopy()));
            }
        }
        return sections.isEmpty() ? Resp.error(404, "no video section " + section) : Resp.ok(obj("sections", arr(sections)));
    }

    /** "(metaData.title:q~1)" or "(metaData.title:a) OR query=(metaData.title:b)": titles holding any term, any case. */
    private static Resp videoSearch(Req req) {
        Integer pageIndex = req.num("pageIndex", 0, 0, 10_000);
        Integer pageSize = req.num("pageSize", 20, 1, 100);
        List<String> terms = new ArrayList<>();
        Matcher m = TITLE_TERM.matcher(req.q("query") == null ? "" : req.q("query"));
        while (m.find()) {
            terms.add(m.group(1).trim().toLowerCase(Locale.ROOT));
        }
        if (pageIndex == null || pageSize == null || terms.isEmpty()) {
            return Resp.error(400, "query needs (metaData.title:<text>) terms; pageIndex from 0, pageSize 1-100");
        }
        return Resp.ok(page(videos(v -> terms.stream().anyMatch(t -> str(v, "title").toLowerCase(Locale.ROOT).contains(t))),
                pageIndex, pageSize, new JsonObject()));
    }
}
