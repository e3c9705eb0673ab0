/*
 * Lists the players of a player-of-the-match vote, each row built from potm_vote_item with the
 * player's name and image. selectedPlayer is the only selection state: a tap sets it to that row's
 * player and redraws every row, and each bind colours its row by comparing its player to
 * selectedPlayer. Callers read the public field for the choice; it stays null until the first tap.
 */
package io.velbetia.gamechanger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.potm.POTMPlayer;

import java.util.List;

/**
 * The players of a player-of-the-match vote. A tap selects one player (selectedPlayer), shown
 * by its row's colour.
 */
public class POTMVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with ==, so it matches only the very object held in players.
     */
    public POTMPlayer selectedPlayer;

    private final Context mContext;
    private final List<POTMPlayer> players;

    public POTMVoteAdapter(Context context, List<POTMPlayer> players) {
        mContext = context;
        this.players = players;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.potm_vote_item, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final POTMPlayer player = players.get(position);
        ((AppCompatTextView) holder.itemView.findViewById(R.id.potm_player_name)).setText(player.getName());
        Glide.with(mContext)
                .load(player.getImage())
                .fitCenter()
                .into((AppCompatImageView) holder.itemView.findViewById(R.id.potm_player_image));

        // The selected row gets potm_selected and every other row potm_unselected.
        holder.itemView.setBackgroundResource(player == selectedPlayer ? R.color.potm_selected : R.color.potm_unselected);
        holder.itemView.setOnClickListener(v -> {
            selectedPlayer = player;
            // A full redraw rebinds the previously selected row, so it loses its highlight.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
