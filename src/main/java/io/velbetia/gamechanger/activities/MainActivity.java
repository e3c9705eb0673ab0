/*
 * Runs the main screen in a fixed order. onCreate wires the audio bar and the login receiver,
 * then, on a fresh start only, loadStartupData fetches the start-up JSON through the shared Volley
 * queue. On success saveStartupData writes each section to StorageUtil before showTabs adds
 * GC2_MainFragment, so the tabs read fresh data; on failure, data saved by an earlier start is
 * used if there is any. A "login-successful" local broadcast reaches loginReceiver and loads
 * rewards. audioPlayer, audioBar and audioTitle are shared by playStreamFeedAudio and stopAudio,
 * which keep at most one player alive.
 */
package io.velbetia.gamechanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.auth.pulse.PulseAuthResponseActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_MainFragment;
import io.velbetia.gamechanger.helpers.CustomNotificationsManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.RewardsMethod;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The app's start: fetches and saves the start-up data that the screens read, then shows the tabs
 * (GC2_MainFragment), restores the login and starts notifications. Detail screens are shown over
 * the tabs, and live audio plays in the bar at the bottom.
 */
public class MainActivity extends BaseActivity {

    /**
     * Log tag for this activity's start-up, rewards and audio messages.
     */
    private static final String TAG = "MainActivity";

    /**
     * The one live-audio player; null when nothing plays, and released by stopAudio before it is
     * dropped.
     */
    private MediaPlayer audioPlayer;
    private View audioBar;
    private TextView audioTitle;

    // Each login, restored or new, loads the rewards balance.
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both callbacks only log, so a failed rewards load leaves the screens as they are.
            RewardsManager.getInstance(context).getRewardsProvider().initialise(new RewardsMethod.InitialiseCallback() {
                @Override
                public void onInitialisationComplete() {
                    Log.d(TAG, "Rewards balance loaded");
                }

                @Override
                public void onInitialisationFailed() {
                    Log.d(TAG, "Rewards not available");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_main);

        audioBar = findViewById(R.id.audio_player_bar);
        audioTitle = findViewById(R.id.audio_player_title);
        // The stop button releases the player and hides the bar.
        findViewById(R.id.audio_player_stop).setOnClickListener(v -> stopAudio());

        // Registered on the app-local broadcast manager and unregistered in onDestroy, so the
        // receiver lives exactly as long as this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("login-successful"));

        // After a re-creation the fragments come back by themselves.
        if (savedInstanceState == null) {
            loadStartupData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent instead of the one
        // that started the activity.
        setIntent(intent);

        // A Pulse login has stored its AuthState: initialise picks it up.
        if (PulseAuthResponseActivity.PULSE_AUTH_RESPONSE.equals(intent.getAction())) {
            LoginManager.getInstance(getApplicationContext()).getAuthMethod().initialise();
        }
    }

    private void loadStartupData() {
        // A GET with no body; Volley delivers both callbacks on the main thread, so they can touch
        // views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.startup_data_url), null,
                response -> {
                    // Saving comes first so the fragments created by showTabs find the new data in
                    // storage.
                    saveStartupData(response);
                    showTabs();
                },
                error -> {
                    Log.d(TAG, "Start-up data not loaded: " + error);
                    // The data of an earlier start serves; without it the tabs cannot be shown.
                    if (StorageUtil.getInstance(getApplicationContext()).getSavedTeamsListData() != null) {
                        showTabs();
                    } else {
                        ((TextView) findViewById(R.id.main_status)).setText(R.string.main_offline);
                    }
                });
        // Until one of the callbacks runs, the screen shows only main_status.
        VolleyRequest.getInstance(this).addToRequestQueue(request);
    }

    private void saveStartupData(JSONObject data) {
        StorageUtil storageUtil = StorageUtil.getInstance(getApplicationContext());
        // Each section is stored as its JSON text; the teams list is also what the error path
        // checks to decide whether the tabs can be shown.
        storageUtil.saveTeamsListData(data.optJSONArray("teams").toString());
        storageUtil.saveNewsCategories(data.optJSONArray("newsCategories").toString());
        storageUtil.saveVideoSections(data.optJSONObject("videoSections").toString());
        storageUtil.saveGlobalVariables(data.optJSONObject("globals").toString());
        storageUtil.saveRewardsScreen(data.optJSONObject("rewardsScreen").toString());
        storageUtil.saveSponsorLocations(data.optJSONObject("sponsorLocations").toString());
        // optBoolean gives false when "seasonEnded" is absent.
        storageUtil.saveSeasonEnded(data.optBoolean("seasonEnded"));
        // An absent or null featuredMatch removes any match saved by an earlier start, so a stale
        // one is not shown.
        if (data.optJSONObject("featuredMatch") != null) {
            storageUtil.saveFeaturedMatch(data.optJSONObject("featuredMatch").toString());
        } else {
            storageUtil.removeFeaturedMatch();
        }
    }

    private void showTabs() {
        // Hides the status text, including the offline message if an earlier attempt set it.
        findViewById(R.id.main_status).setVisibility(View.GONE);
        // replace rather than add, so a repeated call still leaves one GC2_MainFragment under the
        // GC2_MAIN tag that onLoadDetailFragment looks up.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new GC2_MainFragment(), FragmentTypes.GC2_MAIN)
                .commit();

        // Login is restored only once the tabs exist; a successful login then reaches
        // loginReceiver.
        LoginManager.getInstance(getApplicationContext()).getAuthMethod().initialise();

        CustomNotificationsManager notificationsManager = CustomNotificationsManager.getInstance(getApplication());
        CustomNotificationsManager.checkPushToken(getApplication());
        notificationsManager.setDefaultTopics(getApplication());
    }

    /** Shows the fragment over the tabs; Back returns to them. */
    public void onLoadDetailFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tabs are hidden rather than removed, so they keep their state while the detail
        // fragment is shown.
        Fragment main = fragmentManager.findFragmentByTag(FragmentTypes.GC2_MAIN);
        // The last two animations run when Back pops this transaction, sliding the detail out to
        // the right and the tabs back in from the left.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .hide(main)
                .add(R.id.main_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Plays a live audio stream in the bar at the bottom, in place of any other. */
    public void playStreamFeedAudio(String entryId, String kSession, StreamFixture fixture) {
        // Releasing any earlier player first keeps only one stream playing.
        stopAudio();
        // entryId is appended as-is to the configured playback address, then kSession is added as
        // the "ks" query parameter.
        String url = Uri.parse(getString(R.string.stream_playback_url) + entryId).buildUpon()
                .appendQueryParameter("ks", kSession).build().toString();
        audioPlayer = new MediaPlayer();
        try {
            // setDataSource throws on a bad address; the catch releases the half-made player,
            // hides the bar and tells the user.
            audioPlayer.setDataSource(url);
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "Audio not played: " + e);
            stopAudio();
            Toast.makeText(this, R.string.audio_error, Toast.LENGTH_SHORT).show();
            return;
        }
        audioPlayer.setOnPreparedListener(MediaPlayer::start);
        // Preparation runs in the background and start is called only when it finishes, so the UI
        // thread does not wait on the network.
        audioPlayer.prepareAsync();
        // The bar shows the fixture's name at once, before the stream is ready.
        audioTitle.setText(fixture.getName());
        audioBar.setVisibility(View.VISIBLE);
    }

    private void stopAudio() {
        // With nothing playing, stopping only hides the bar.
        if (audioPlayer != null) {
            audioPlayer.release();
            // Cleared so a later stopAudio does not release the same player twice.
            audioPlayer = null;
        }
        audioBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Audio must not outlive the activity, and the receiver registered in onCreate is removed
        // before the activity goes.
        stopAudio();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
