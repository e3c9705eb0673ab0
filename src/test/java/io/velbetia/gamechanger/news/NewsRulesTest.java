/*
 * Checks the article screen's rules by building NativeNewsActivity straight from News JSON parsed
 * with Gson, without going through the main screen. article makes one content block per widget
 * type with empty widgetData. potmArticle makes PlayerOfTheMatch blocks whose widgetData.content
 * holds a further JSON document as a string. The rows are read through the row helpers of
 * NewsJobsTest.
 */
package io.velbetia.gamechanger.news;

import static io.velbetia.gamechanger.news.NewsJobsTest.articleList;
import static io.velbetia.gamechanger.news.NewsJobsTest.row;
import static io.velbetia.gamechanger.news.NewsJobsTest.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.news_article.NativeNewsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the article jobs: which row each widget type gets, the vote states, error answers. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Puts the parsed News under the NEWS_ITEM extra, the same key a tap in the news list uses,
     * then builds and sets up the activity.
     */
    private static NativeNewsActivity open(String newsJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeNewsActivity.class)
                .putExtra("NEWS_ITEM", new Gson().fromJson(newsJson, News.class));
        return Robolectric.buildActivity(NativeNewsActivity.class, intent).setup().get();
    }

    /**
     * Blocks are comma-joined; a comma goes before every block but the first, since the builder is
     * empty only then. Given "A", "B", the content becomes
     * {"rowData":{"widgetType":"A","widgetData":{}}},{"rowData":{"widgetType":"B","widgetData":{}}}.
     */
    private static String article(String... widgetTypes) {
        StringBuilder content = new StringBuilder();
        for (String type : widgetTypes) {
            content.append(content.length() == 0 ? "" : ",").append("{\"rowData\":{\"widgetType\":\"").append(type)
                    .append("\",\"widgetData\":{}}}");
        }
        return "{\"postSlug\":\"built\",\"newsCategoryID\":\"c2\",\"content\":[" + content + "]}";
    }

    /**
     * content is a JSON string holding JSON, so the Java text \\\" becomes \" inside the outer
     * JSON and a plain quote once the string is read. For "m102" the inner document is
     * {"matchID":"m102","seasonID":2025,"squadID":"t1","requireLogin":false}.
     */
    private static String potmArticle(String... matchIDs) {
        StringBuilder content = new StringBuilder();
        for (String matchID : matchIDs) {
            content.append(content.length() == 0 ? "" : ",").append("{\"rowData\":{\"widgetType\":\"PlayerOfTheMatchWidget\",")
                    .append("\"widgetData\":{\"content\":\"{\\\"matchID\\\":\\\"").append(matchID)
                    .append("\\\",\\\"seasonID\\\":2025,\\\"squadID\\\":\\\"t1\\\",\\\"requireLogin\\\":false}\"}}}");
        }
        return "{\"postSlug\":\"built\",\"newsCategoryID\":\"c2\",\"content\":[" + content + "]}";
    }

    private static String message(NativeNewsActivity article, int position) {
        return ((TextView) row(article, position).findViewById(R.id.potm_message)).getText().toString();
    }

    @Test
    public void everyWidgetTypeGetsItsRowAndUnknownTypesAreLeftOut() {
        NativeNewsActivity article = open(article("TextBlockWidget", "TweetWidget", "InstagramWidget", "SporcleWidget",
                "RiddleWidget", "LegacyImportWidget", "ThirdPartyV2Widget", "ImageWidget", "ClubTVWidget", "YoutubeWidgetV2",
                "ClubPromoWidget", "ImageGalleryWidget", "FixturesListWidget", "AllFixturesWidget", "QuoteWidget",
                "HorizontalLineWidget", "AccordionWidget", "FormWidget", "VimeoWidget", "FootballBasicLineupWidget",
                "FootballBasicMatchStatsWidget", "PlayerOfTheMatchWidget", "NoSuchWidget"));
        // 23 types go in and 23 rows come out: the first seven types all get WebViewHolder, the 15
        // after them get their own holders, NoSuchWidget gets none, and RelatedNewsViewHolder is
        // always added at the end.
        assertEquals(Arrays.asList("WebViewHolder", "WebViewHolder", "WebViewHolder", "WebViewHolder", "WebViewHolder",
                "WebViewHolder", "WebViewHolder", "ImageViewHolder", "ClubTvViewHolder", "YoutubeViewHolder",
                "PromoViewHolder", "GalleryViewHolder", "FixturesListViewHolder", "AllFixturesViewHolder", "QuoteViewHolder",
                "HorizontalLineViewHolder", "AccordionViewHolder", "FormViewHolder", "VimeoViewHolder",
                "FootballBasicLineupViewHolder", "FootballBasicMatchStatsViewHolder", "PlayerOfTheMatchViewHolder",
                "RelatedNewsViewHolder"), rowNames(article));
    }

    @Test
    public void closedCompleteAndPreVotesShowTheirMessages() {
        // m102 is CLOSED, m101 COMPLETE, m104 PRE on the server
        NativeNewsActivity article = open(potmArticle("m102", "m101", "m104"));
        // Waits for all three messages before any is compared, since each row loads its state on
        // its own.
        TestSupport.idleUntil(() -> !message(article, 0).isEmpty() && !message(article, 1).isEmpty() && !message(article, 2).isEmpty());
        assertEquals("Vote completed", message(article, 0));
        // A COMPLETE vote shows the same text as a CLOSED one.
        assertEquals("Vote completed", message(article, 1));
        assertEquals("Vote not ready yet", message(article, 2));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(article, i).findViewById(R.id.potm_vote_recycler).getVisibility());
            assertEquals(View.GONE, row(article, i).findViewById(R.id.potm_submit).getVisibility());
            assertEquals(View.GONE, row(article, i).findViewById(R.id.potm_login_container).getVisibility());
        }
    }

    @Test
    public void aRecycledVoteRowThatShowedAMessageListsThePlayersOfAnOpenVote() {
        // m102 is CLOSED, m103 OPEN
        NativeNewsActivity article = open(potmArticle("m102", "m103"));
        TestSupport.idleUntil(() -> !message(article, 0).isEmpty());
        RecyclerView.ViewHolder closed = articleList(article).findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) articleList(article).getAdapter()).onBindViewHolder(closed, 1);
        TestSupport.idleUntil(() -> closed.itemView.findViewById(R.id.potm_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, closed.itemView.findViewById(R.id.potm_vote_recycler).getVisibility());
    }

    @Test
    public void errorAnswersShowNothingNewAndEndTheLoading() {
        NativeNewsActivity unknownArticle = open("{\"postSlug\":\"no-such-article\"}");
        NativeNewsActivity unknownMatch = open(potmArticle("m999"));
        // Nothing here changes, so there is no condition to wait for; a fixed idle gives both
        // error answers time to arrive.
        TestSupport.idleFor(1000);

        // An unknown slug leaves the article list with no adapter at all.
        assertNull(articleList(unknownArticle).getAdapter());
        View potm = row(unknownMatch, 0);
        // For an unknown match the loading view is still hidden, with no submit button and an
        // empty message.
        assertEquals(View.GONE, potm.findViewById(R.id.potm_loading_container).getVisibility());
        assertEquals(View.GONE, potm.findViewById(R.id.potm_submit).getVisibility());
        assertEquals("", message(unknownMatch, 0));
    }
}
