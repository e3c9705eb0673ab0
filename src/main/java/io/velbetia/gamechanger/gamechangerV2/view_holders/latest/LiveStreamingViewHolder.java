/*
 * Shows the live stream fixture's name and description in a single title view. Taps anywhere on
 * the row go to the listener's onLiveStream, whatever is bound. The click listener is set once in
 * the constructor, so bind only updates the text.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;

/**
 * The live stream row at the top of the feed; a tap goes to the TV tab.
 */
public class LiveStreamingViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView title;

    public LiveStreamingViewHolder(Context context, View itemView, final GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.latest_live_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLiveStream();
            }
        });
    }

    public void bind(StreamFixture data) {
        // Joined with " - ": a name of "Final" and a description of "Live" show as "Final - Live".
        // Through string concatenation, a null part appears as the text "null".
        title.setText(data.getName() + " - " + data.getDescription());
    }
}
