/*
 * Shows a locked box in the streaming list and sends its click to the adapter's ClickListener as
 * StreamLocked. The row carries no per-item data and has no bind method, so all setup happens once
 * in the constructor.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.streaming;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_StreamPlayAdapter;

public class LoginBoxViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "LoginBoxViewHolder";

    Context mContext;
    View view;
    private GC2_StreamPlayAdapter.ClickListener mCallback;
    private AppCompatTextView lockedButtonText;
    private RelativeLayout lockedButton;

    public LoginBoxViewHolder(Context context, View itemView, GC2_StreamPlayAdapter.ClickListener clickListener) {
        super(itemView);
        mContext = context;

        mCallback = clickListener;

        lockedButton = itemView.findViewById(R.id.stream_play_locked_container);
        lockedButtonText = itemView.findViewById(R.id.stream_play_locked_text);

        // Set once here, so a recycled holder keeps this listener; it reads no item state, so
        // reuse needs no change.
        lockedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.StreamLocked();
            }
        });
    }
}
