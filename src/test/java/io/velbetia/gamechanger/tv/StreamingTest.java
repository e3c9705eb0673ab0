/*
 * Checks the Streaming page, the page the TV tab shows on opening. Its recycler lists a live
 * fixture row, a header and upcoming rows built from /api/stream-play, and the live row shows
 * Watch, Listen or a locked button depending on sign-in and the /samg/ksession answer. Tests swap
 * the feed or the kSession answer with TvTestSupport.replace, then call the fragment's onRefresh
 * to reload. The main looper is advanced by set durations, because the live row changes its state
 * only after a delay.
 */
package io.velbetia.gamechanger.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.LiveVideoPlayerActivity;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_StreamingFragment;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.HeaderViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.LiveFixtureViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.LoginBoxViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.UpcomingFixtureViewHolder;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;
import io.velbetia.gamechanger.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The Streaming page of the TV tab: live and upcoming fixtures, locked rows, Watch and Listen. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    /**
     * Both fields are set by openStreaming, and list is assigned inside that method's wait.
     */
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void openStreaming() {
        activity = TestSupport.launchMain().get();
        TvTestSupport.openTv(activity);
        // The assignment inside the condition catches the recycler once it exists; on the first
        // checks it may still be null.
        TestSupport.idleUntil(() -> (list = activity.findViewById(R.id.stream_play_recycler)) != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lets the recycler lay out its rows before the tests look up view holders.
        TestSupport.idleFor(100);
    }

    /**
     * Views inside row 0, which holds the live fixture in the default feed. They resolve only
     * while that row is laid out.
     */
    private View liveRow(int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void listsTheLiveFixtureThenAHeaderAndTheUpcomingOne_andTheLoginBoxWhenNothingIsLive() {
        openStreaming();
        // The default feed gives three rows: one live fixture, a header and one upcoming fixture.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof LiveFixtureViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof HeaderViewHolder);
        // Row 2 may not be laid out yet, so it is scrolled to first.
        list.scrollToPosition(2);
        TestSupport.idleFor(50);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof UpcomingFixtureViewHolder);
        assertTrue(((TextView) liveRow(R.id.stream_play_title)).getText().toString().contains(" v "));
        View upcoming = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(((TextView) upcoming.findViewById(R.id.stream_play_title)).getText().toString().endsWith(" - County League"));
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.stream_play_video_tag).getVisibility());

        // A fixture whose only media is non-live audio. Listing it twice gives four rows: with
        // nothing live, the login box takes row 0, then come the header and the two fixtures.
        String upcomingOnly = "{\"name\":\"A v B\",\"description\":\"Cup\",\"thumbnail\":\"" + StubServer.BASE
                + "/images/s.png\",\"startDate\":\"2030-01-05T15:00:00Z\",\"mediaData\":[{\"entryId\":\"0_s\",\"mediaType\":\"audio\",\"isLive\":false}]}";
        TvTestSupport.replace("/api/stream-play", query -> "{\"streamFixtures\":[" + upcomingOnly + "," + upcomingOnly + "]}");
        // onRefresh reloads from the replaced path. The wait is on the new count, because the old
        // rows stay until the new feed arrives.
        streamingFragment().onRefresh();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        TestSupport.idleFor(100);
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof LoginBoxViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof HeaderViewHolder);

        // A single upcoming fixture shows too, under its header.
        TvTestSupport.replace("/api/stream-play", query -> "{\"streamFixtures\":[" + upcomingOnly + "]}");
        streamingFragment().onRefresh();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TestSupport.idleFor(100);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof HeaderViewHolder);
    }

    @Test
    public void lockedLiveRowLeadsToTheAccountScreenLoggedOut_andToThePackagesPageLoggedIn() {
        openStreaming();
        // The locked button shows one second after the row is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, liveRow(R.id.stream_play_locked_container).getVisibility());
        assertEquals("Login required", ((TextView) liveRow(R.id.stream_play_locked_text)).getText().toString());
        liveRow(R.id.stream_play_locked_container).performClick();
        // Logged out, the locked button leads to the account screen.
        TvTestSupport.started(activity, TvTestSupport.to(GC2_AccountActivity.class));

        // Signed in: the kSession requests run and the server answers unpaid.
        TvTestSupport.login();
        // The refresh binds the row again, now with the stored token.
        streamingFragment().onRefresh();
        TestSupport.idleUntil(() -> {
            // Each check advances the looper 100 ms so the row's delayed updates can run. The
            // views are looked up again every time because the row may have been rebound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewHolderForAdapterPosition(0) != null
                && "Package required".equals(((TextView) liveRow(R.id.stream_play_locked_text)).getText().toString())
                && liveRow(R.id.stream_play_locked_container).getVisibility() == View.VISIBLE;
        });
        // Without an entitlement, Watch stays hidden behind the locked button.
        assertEquals(View.GONE, liveRow(R.id.stream_play_watch_container).getVisibility());
        liveRow(R.id.stream_play_locked_container).performClick();
        TestSupport.idleFor(50);
        // The click opens a dialog, and its positive button leads on to the packages page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The packages page is matched as a started intent that carries data, and that data must
        // equal the stream_view_packages string.
        Intent packages = TvTestSupport.started(activity, intent -> intent.getData() != null);
        assertEquals(activity.getString(R.string.stream_view_packages), packages.getData().toString());
    }

    @Test
    public void withAnEntitlementWatchPlaysTheLiveVideoAndListenTheLiveAudio() throws Exception {
        TvTestSupport.login();
        // With a kSession granted for every entry, the live row unlocks both Watch and Listen.
        TvTestSupport.grantKSessions();
        openStreaming();
        TestSupport.idleUntil(() -> liveRow(R.id.stream_play_watch_container).getVisibility() == View.VISIBLE
                && liveRow(R.id.stream_play_listen_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, liveRow(R.id.stream_play_locked_container).getVisibility());

        liveRow(R.id.stream_play_watch_container).performClick();
        Intent watch = TvTestSupport.started(activity, TvTestSupport.to(LiveVideoPlayerActivity.class));
        // The intent carries the live fixture's video entry id from the stub feed.
        assertEquals("0_live_video", watch.getStringExtra("ENTRY_ID"));
        LiveVideoPlayerActivity player = Robolectric.buildActivity(LiveVideoPlayerActivity.class, watch).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video_view));
        // The player builds the URL from the stub server base, the entry id and that entry's
        // kSession.
        assertEquals(StubServer.BASE + "/video/play/0_live_video?ks=" + StubServer.kSessionFor("0_live_video"), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Also checks that the stub server answers this URL, not only that the player built it.
        assertEquals(200, ((HttpURLConnection) new URL(video.getVideoURIString()).openConnection()).getResponseCode());

        String audio = StubServer.BASE + "/video/play/0_live_audio?ks=" + StubServer.kSessionFor("0_live_audio");
        // ShadowMediaPlayer can only prepare a data source that has media info registered for it.
        // This one is 60 s long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        liveRow(R.id.stream_play_listen_container).performClick();
        TestSupport.idleFor(50);
        // Listen plays in the activity's own audio bar, whose title matches the row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_player_bar).getVisibility());
        assertEquals(((TextView) liveRow(R.id.stream_play_title)).getText(),
                ((TextView) activity.findViewById(R.id.audio_player_title)).getText());
    }

    @Test
    public void aLockedRowThatLeavesTheListStopsPolling() {
        openStreaming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The TextView itself is kept, so it can still be checked after its row has left the list.
        TextView locked = (TextView) liveRow(R.id.stream_play_locked_text);
        assertEquals("Login required", locked.getText().toString());
        // An empty feed leaves a single row, so the live row is unbound.
        TvTestSupport.replace("/api/stream-play", query -> "{\"streamFixtures\":[]}");
        streamingFragment().onRefresh();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Signing in now would change the text if the detached row still updated.
        TvTestSupport.login();
        // 2100 ms gives any delayed update on the old row more than two seconds to run, and the
        // text must stay unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Login required", locked.getText().toString());
    }

    @Test
    public void aRecycledEnabledRowBoundToAFixtureWithoutEntitlementIsLocked() {
        TvTestSupport.login();
        TvTestSupport.grantKSessions();
        openStreaming();
        TestSupport.idleUntil(() -> liveRow(R.id.stream_play_watch_container).getVisibility() == View.VISIBLE);
        // From here on, kSession requests answer status 2 with no kSession.
        TvTestSupport.replace("/samg/ksession", query -> "{\"status\":2}");
        ((LiveFixtureViewHolder) list.findViewHolderForAdapterPosition(0)).bind(new Gson().fromJson(
                "{\"name\":\"C v D\",\"mediaData\":[{\"entryId\":\"0_other\",\"mediaType\":\"video\",\"isLive\":true}]}",
                StreamFixture.class));
        // Binding the row that already showed Watch to another fixture resets it. After the
        // one-second delay, the new fixture shows locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, liveRow(R.id.stream_play_watch_container).getVisibility());
        assertEquals(View.VISIBLE, liveRow(R.id.stream_play_locked_container).getVisibility());
    }

    /**
     * Finds the fragment each time through openTv, which selects the TV tab again and waits for
     * its fragment to have a view.
     */
    private GC2_StreamingFragment streamingFragment() {
        return (GC2_StreamingFragment) TvTestSupport.openTv(activity).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GC2_StreamingFragment).findFirst().get();
    }
}
