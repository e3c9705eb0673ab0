/*
 * Runs GC2_VideoPlayerActivity under Robolectric, launching it through play with a single intent
 * extra, and checks where it sends the user or what it shows. setUp calls TestSupport.reset before
 * each test. In each test, the two launches use the same extra and differ only by one call made
 * between them: TvTestSupport.login in the first test and TvTestSupport.grantKSessions in the
 * second. Moving that call before the first launch would change what the first half expects.
 */
package io.velbetia.gamechanger.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_VideoPlayerActivity;
import io.velbetia.gamechanger.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GC2_VideoPlayerActivity: a refused video, and a VIDEO_ID that the kSession answer decides. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static GC2_VideoPlayerActivity play(String name, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GC2_VideoPlayerActivity.class).putExtra(name, value);
        // setup() takes the activity through create, start and resume before get returns it.
        // Anything the player does synchronously at start-up has therefore already happened when
        // the assertions run; later results are polled for with TestSupport.idleUntil.
        return Robolectric.buildActivity(GC2_VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedVideoLeadsToTheAccountScreenLoggedOutAndToThePackagesPageLoggedIn() {
        GC2_VideoPlayerActivity player = play("VIDEO_DATA", TvTestSupport.video("[\"club-tv\"]", null));
        // The refused video must both start the account screen and finish the player, so the user
        // cannot come back to the refused video.
        TvTestSupport.started(player, TvTestSupport.to(GC2_AccountActivity.class));
        assertTrue(player.isFinishing());

        // A fresh player with the same refused video is launched after TvTestSupport.login; the
        // expected result changes from the account screen to a page opened by URI.
        TvTestSupport.login();
        player = play("VIDEO_DATA", TvTestSupport.video("[\"club-tv\"]", null));
        // The started intent is picked out only by having a data URI, and that URI must equal the
        // stream_view_packages string resource.
        Intent packages = TvTestSupport.started(player, intent -> intent.getData() != null);
        assertEquals(player.getString(R.string.stream_view_packages), packages.getData().toString());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoIdShowsTheKSessionRefusal_andPlaysOnceTheKSessionIsGranted() {
        TvTestSupport.login();
        GC2_VideoPlayerActivity player = play("VIDEO_ID", "0_i04");
        TextView message = player.findViewById(R.id.player_video_message);
        // Before grantKSessions, the player must end up showing exactly this text for entry 0_i04.
        TestSupport.idleUntil(() -> "Error getting Ksession".equals(message.getText().toString()));

        TvTestSupport.grantKSessions();
        // A new player is launched because the first one has already settled on the refusal
        // message.
        VideoView view = play("VIDEO_ID", "0_i04").findViewById(R.id.player_video_view);
        // The expected address is rebuilt from the same parts, so the player must put the entry id
        // in the /video/play/ path and the kSession in the ks parameter. AccountsApi.play lets a
        // request through when ks equals the kSession derived from that entry.
        TestSupport.idleUntil(() -> (StubServer.BASE + "/video/play/0_i04?ks=" + StubServer.kSessionFor("0_i04"))
                .equals(shadowOf(view).getVideoURIString()));
    }
}
