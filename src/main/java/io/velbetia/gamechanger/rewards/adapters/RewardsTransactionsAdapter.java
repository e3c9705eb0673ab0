package io.velbetia.gamechanger.rewards.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.rewards.RewardsManager;
import io.velbetia.gamechanger.rewards.club_cash.TransactionPoints;
import io.velbetia.gamechanger.rewards.page_model.RewardsScreen;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per transaction: description, date and points as the rewards provider displays them,
 * in cash at the saved conversion rate.
 * An empty row (a null entry) says that there are no transactions.
 */
public class RewardsTransactionsAdapter extends RecyclerView.Adapter<RewardsTransactionsAdapter.RowHolder> {

    private final Context context;
    private final List<TransactionPoints> rows = new ArrayList<>();

    public RewardsTransactionsAdapter(Context context) {
        this.context = context;
    }

    public void addTransaction(TransactionPoints transaction) {
        rows.add(transaction);
        notifyItemInserted(rows.size() - 1);
    }

    public void addEmpty() {
        addTransaction(null);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter holds the application context, so the row is inflated with the list's.
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gc2_rewards_club_cash_transaction_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TransactionPoints transaction = rows.get(position);
        if (transaction == null) {
            holder.description.setText(R.string.club_cash_no_transactions);
            holder.date.setText(null);
            holder.points.setText(null);
        } else {
            holder.description.setText(transaction.getDescription());
            holder.date.setText(transaction.getDate());
            // In cash, a row shows its points at the conversion rate, in the unit of the balance.
            RewardsScreen rewardsScreen = StorageUtil.getInstance(context).getRewardsScreen();
            Double points = transaction.getPoints();
            holder.points.setText(RewardsManager.getInstance(context).getRewardsProvider().getDisplayPoints(
                    rewardsScreen != null && "cash".equals(rewardsScreen.getDisplayType())
                            ? points * rewardsScreen.getPointCashConversionRate() : points));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView description, date, points;

        RowHolder(View view) {
            super(view);
            description = view.findViewById(R.id.rewards_transaction_description);
            date = view.findViewById(R.id.rewards_transaction_date);
            points = view.findViewById(R.id.rewards_transaction_points);
        }
    }
}
