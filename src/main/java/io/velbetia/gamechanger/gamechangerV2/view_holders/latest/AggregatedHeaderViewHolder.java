package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;

/* SKELETON: to be written */
public class AggregatedHeaderViewHolder extends RecyclerView.ViewHolder {

    public AggregatedHeaderViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
    }

}
