package io.velbetia.gamechanger.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.models.potm.POTMPlayer;

import java.util.List;

/* SKELETON: to be written */
public class POTMVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public POTMPlayer selectedPlayer;

    public POTMVoteAdapter(Context context, List<POTMPlayer> players) {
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
}
