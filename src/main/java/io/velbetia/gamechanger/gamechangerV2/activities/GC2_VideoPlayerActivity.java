package io.velbetia.gamechanger.gamechangerV2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.LiveVideoPlayerActivity;
import io.velbetia.gamechanger.auth.AuthMethod;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.utils.VideoUtil;

/**
 * Plays an on-demand video, given as VIDEO_DATA (a VideoData) or VIDEO_ID (its entry id). A video
 * the user may not watch leads to the account screen when logged out, else to the packages page.
 */
public class GC2_VideoPlayerActivity extends AppCompatActivity implements LoginManager.AuthListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc2_activity_player_video);

        VideoData video = (VideoData) getIntent().getSerializableExtra("VIDEO_DATA");
        String entryId = video != null ? video.getMediaData().getEntryId() : getIntent().getStringExtra("VIDEO_ID");

        AuthMethod authMethod = LoginManager.getInstance(getApplicationContext(), this).getAuthMethod();
        // A VIDEO_ID carries no entitlements to check; the kSession request decides for it.
        boolean allowed = video == null || VideoUtil.checkVideoEntitlements(this, video, authMethod.getCurrentCustomerSession());

        // The kSession is requested with the login's token, so playing needs a login as well.
        if (!authMethod.isUserLoggedIn()) {
            startActivity(new Intent(this, GC2_AccountActivity.class));
            finish();
        } else if (!allowed) {
            ChromeTabLauncher.getInstance(this).launchChromeTab(Uri.parse(getString(R.string.stream_view_packages)));
            finish();
        } else {
            authMethod.getKSession(entryId);
        }
    }

    @Override
    public void fetchKSession(String kSession, String entryId) {
        LiveVideoPlayerActivity.playVideo(this, entryId, kSession);
    }

    @Override
    public void errorKSession(String message) {
        ((TextView) findViewById(R.id.player_video_message)).setText(message);
    }
}
