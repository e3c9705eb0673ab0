package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.PlayerLoanedOut;

import java.util.List;

/* SKELETON: to be written */
public class GC2_SquadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GC2_SquadAdapter(Context context, ClickListener listener) {
    }

    public boolean isHeader(int position) {
        return false;
    }

    public void addHeader(String header) {
    }

    public void addPlayer(Player player) {
    }

    public void addLoanedOutPlayers(List<PlayerLoanedOut> players) {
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

    public interface ClickListener {
        void onPlayerClicked(List<View> sharedViews, Player player);
    }
}
