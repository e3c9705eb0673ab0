/*
 * Holds the count label of a news search header row and shows a whole number in it as plain text.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.news;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    Context mContext;
    View view;
    AppCompatTextView searchCount;

    public SearchHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        view = itemView;
        searchCount = itemView.findViewById(R.id.news_search_header_count);
    }

    /**
     * String.valueOf writes the count as-is, so 0 shows as "0" and a negative count keeps its
     * minus sign.
     */
    public void bind(int count) {
        searchCount.setText(String.valueOf(count));
    }
}
