/*
 * Shows an article's related stories as a vertical list nested inside a row of the article view.
 * Each bind builds a new RelatedNewsAdapter with this holder as its listener, sets a
 * LinearLayoutManager and adds the given items one by one. Taps on a story are passed up unchanged
 * to the article adapter's callback.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

import java.util.List;

public class RelatedNewsViewHolder extends RecyclerView.ViewHolder implements
        RelatedNewsAdapter.ClickListener {

    View view;
    Context mContext;
    NewsContentAdapter.ClickListener mCallback;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RelatedNewsAdapter mAdapter;

    public RelatedNewsViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener callback) {
        super(itemView);

        view = itemView;
        mContext = context;
        mCallback = callback;

        //create ui components
        mRecyclerView = view.findViewById(R.id.related_news_recycler);
    }

    public void bind(List<News> relatedNews) {
        //Create and set adapter
        mAdapter = new RelatedNewsAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        //Iterate through each item in the list, adding each News item to the Adapter
        for(News item : relatedNews) {
            mAdapter.addItem(item);
        }
    }

    @Override
    public void onNewsItemClicked(View view, News newsItem) {
        // Relays the tapped image view and story outward unchanged.
        mCallback.onNewsItemClicked(view, newsItem);
    }
}
