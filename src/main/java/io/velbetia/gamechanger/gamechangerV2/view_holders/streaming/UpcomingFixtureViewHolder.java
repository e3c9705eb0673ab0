/*
 * Shows an upcoming streaming fixture: its name and description, thumbnail and formatted start
 * date, plus a video or audio tag for each kind of media it carries. bind sets every view each
 * time, so a recycled holder shows nothing from its previous fixture.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.streaming;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_StreamPlayAdapter;
import io.velbetia.gamechanger.models.stream_play.MediaDatum;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;
import io.velbetia.gamechanger.utils.DateUtil;

public class UpcomingFixtureViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private GC2_StreamPlayAdapter.ClickListener mCallback;

    private AppCompatTextView date;
    private AppCompatTextView title;
    private AppCompatTextView videoTag;
    private AppCompatTextView audioTag;
    private AppCompatImageView image;
    private View view;

    public UpcomingFixtureViewHolder(Context context, View itemView, GC2_StreamPlayAdapter.ClickListener clickListener) {
        super(itemView);
        mContext = context;
        view = itemView;

        mCallback = clickListener;

        image = itemView.findViewById(R.id.stream_play_image);
        title = itemView.findViewById(R.id.stream_play_title);
        date = itemView.findViewById(R.id.stream_play_date);
        audioTag = itemView.findViewById(R.id.stream_play_audio_tag);
        videoTag = itemView.findViewById(R.id.stream_play_video_tag);
    }

    public void bind(StreamFixture fixture) {
        // Name and description are joined with " - ", so "Final" and "Live from the arena" become
        // "Final - Live from the arena".
        title.setText(fixture.getName() + " - " + fixture.getDescription());
        Glide.with(mContext).load(fixture.getThumbnail()).into(image);
        date.setText(DateUtil.formatVideoDateTime(mContext, fixture.getStartDate()));

        // Both tags are hidden first so a recycled row drops the previous fixture's tags; the loop
        // then shows a tag if at least one entry of that type exists, live or not.
        audioTag.setVisibility(View.GONE);
        videoTag.setVisibility(View.GONE);

        // For a fixture with one video entry and two audio entries, both tags end up visible, and
        // a repeated type changes nothing; with no media both stay hidden.
        for (MediaDatum mediaData : fixture.getMediaData()) {
            if (mediaData.getMediaType().equals("video")) {
                videoTag.setVisibility(View.VISIBLE);
            }
            if (mediaData.getMediaType().equals("audio")) {
                audioTag.setVisibility(View.VISIBLE);
            }
        }
    }
}
