package io.velbetia.gamechanger.gamechangerV2.view_holders.news;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_NewsAdapter;
import io.velbetia.gamechanger.models.news.News;

/* SKELETON: to be written */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public NewsViewHolder(Context context, View itemView, GC2_NewsAdapter.ClickListener listener) {
        super(itemView);
    }

    public void bind(News data) {
    }
}
