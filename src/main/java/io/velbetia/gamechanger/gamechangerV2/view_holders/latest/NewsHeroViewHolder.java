package io.velbetia.gamechanger.gamechangerV2.view_holders.latest;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_LatestAdapter;
import io.velbetia.gamechanger.models.news.News;

/* SKELETON: to be written */
public class NewsHeroViewHolder extends RecyclerView.ViewHolder {

    public NewsHeroViewHolder(Context context, View itemView, GC2_LatestAdapter.ClickListener listener) {
        super(itemView);
    }

    public void bind(News data) {
    }
}
