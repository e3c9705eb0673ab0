package io.velbetia.gamechanger.rewards.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.rewards.club_cash.TransactionPoints;

/* SKELETON: to be written */
public class RewardsTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RewardsTransactionsAdapter(Context context) {
    }

    public void addTransaction(TransactionPoints transaction) {
    }

    public void addEmpty() {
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
