/*
 * Holds the header row of the aggregated feed and forwards a tap on its latest_view_all view to
 * the listener's onNewsViewAll. There is no bind step: the click listener is set once, in the
 * constructor.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;

/**
 * Header above the aggregated feed. "View all" opens the news home.
 */
public class AggregatedHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * listener is final so the anonymous click class can capture it. The context is unused.
     */
    public AggregatedHeaderViewHolder(Context context, View itemView, final GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
        itemView.findViewById(R.id.latest_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNewsViewAll();
            }
        });
    }

}
