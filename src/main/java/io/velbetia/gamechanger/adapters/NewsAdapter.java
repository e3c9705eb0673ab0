package io.velbetia.gamechanger.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.models.news.News;

/* SKELETON: to be written */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public NewsAdapter(Context context, NewsTabListener listener) {
    }

    public void addItem(News news) {
    }

    public void addEmptySection() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public interface NewsTabListener {
        void onNewsItemClicked(View view, News news);

        void SponsorClicked(String url);
    }
}
