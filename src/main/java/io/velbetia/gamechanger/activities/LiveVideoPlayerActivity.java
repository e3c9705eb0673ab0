package io.velbetia.gamechanger.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import io.velbetia.gamechanger.R;

/**
 * Plays a live stream: the entry ENTRY_ID with the kSession K_SESSION that unlocked it.
 */
public class LiveVideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc2_activity_player_video);
        playVideo(this, getIntent().getStringExtra("ENTRY_ID"), getIntent().getStringExtra("K_SESSION"));
    }

    /**
     * Plays the entry in the activity's gc2_activity_player_video layout. A stream that cannot be
     * played shows a message in place of the video.
     */
    public static void playVideo(Activity activity, String entryId, String kSession) {
        final TextView message = activity.findViewById(R.id.player_video_message);
        VideoView videoView = activity.findViewById(R.id.player_video_view);
        Uri uri = Uri.parse(activity.getString(R.string.stream_playback_url) + entryId).buildUpon()
                .appendQueryParameter("ks", kSession).build();
        videoView.setMediaController(new MediaController(activity));
        videoView.setOnPreparedListener(mp -> message.setVisibility(View.GONE));
        videoView.setOnErrorListener((mp, what, extra) -> {
            message.setText(R.string.audio_error);
            message.setVisibility(View.VISIBLE);
            return true;
        });
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
