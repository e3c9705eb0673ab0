/*
 * Keeps the context and root view of a streaming list header row; it looks up no child views and
 * sets no listeners.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.streaming;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HeaderViewHolder";

    View view;
    Context mContext;
    AppCompatButton viewAllButton;

    /**
     * The context and view are only stored in fields; nothing in this class reads them back.
     */
    public HeaderViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        view = itemView;
    }
}
