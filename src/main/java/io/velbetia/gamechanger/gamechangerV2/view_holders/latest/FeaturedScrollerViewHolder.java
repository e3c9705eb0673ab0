package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.news.News;
import java.util.List;

/* SKELETON: to be written */
public class FeaturedScrollerViewHolder extends RecyclerView.ViewHolder {

    public FeaturedScrollerViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
    }

    public void bind(List<News> data) {
    }
}
