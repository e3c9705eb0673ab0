/*
 * Feeds a RecyclerView one flat list of mixed rows: header strings, players and loaned-out
 * players. Each row's view type comes from its runtime class. Callers add rows in display order,
 * and every add rebinds the whole list. Header and loaned-out rows share a plain TextView holder.
 * Player rows load a squad image with Glide and report taps to the ClickListener, passing the
 * image as the shared view.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.PlayerLoanedOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The squad grid: position headers, the players under each, and the loaned out players. Rows are
 * shown in the order they are added.
 */
public class GC2_SquadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYER = 1;
    private static final int TYPE_LOANED_OUT = 2;

    private Context mContext;
    private ClickListener mCallback;
    // Each row is a header String, a Player or a PlayerLoanedOut.
    private List<Object> mData = new ArrayList<>();

    public GC2_SquadAdapter(Context context, ClickListener listener) {
        this.mContext = context;
        this.mCallback = listener;
    }

    /**
     * Relies on headers being the only String rows in mData.
     */
    public boolean isHeader(int position) {
        return mData.get(position) instanceof String;
    }

    public void addHeader(String header) {
        mData.add(header);
        // Every add rebinds all rows, so adding players one at a time rebinds the list once per
        // player.
        notifyDataSetChanged();
    }

    public void addPlayer(Player player) {
        mData.add(player);
        notifyDataSetChanged();
    }

    public void addLoanedOutPlayers(List<PlayerLoanedOut> players) {
        // The loaned-out players are appended after whatever was added before, in the list's own
        // order.
        mData.addAll(players);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof String) {
            return TYPE_HEADER;
        }
        // Any row that is neither a String nor a Player is treated as a loaned-out row.
        return item instanceof Player ? TYPE_PLAYER : TYPE_LOANED_OUT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                // Header and loaned-out rows both use TextHolder, so the root view of both layouts
                // must be a TextView.
                return new TextHolder(inflater.inflate(R.layout.gc2_squad_header, parent, false));
            case TYPE_PLAYER:
                return new PlayerViewHolder(inflater.inflate(R.layout.gc2_squad_player, parent, false));
            default:
                return new TextHolder(inflater.inflate(R.layout.gc2_squad_loaned_out, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mData.get(position);
        // Player rows are picked by holder type. TextHolder rows are then told apart by the item:
        // a PlayerLoanedOut gets the formatted loaned-out string, and anything else is cast to the
        // header String.
        if (holder instanceof PlayerViewHolder) {
            ((PlayerViewHolder) holder).bind((Player) item);
        } else if (item instanceof PlayerLoanedOut) {
            PlayerLoanedOut loaned = (PlayerLoanedOut) item;
            ((TextHolder) holder).text.setText(mContext.getString(R.string.squad_loaned_out_player,
                    loaned.getFirstName(), loaned.getSurname(), loaned.getLoanedTo()));
        } else {
            ((TextHolder) holder).text.setText((String) item);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextView text;

        TextHolder(View itemView) {
            super(itemView);
            // The whole item view is the text, so there is no findViewById here.
            text = (TextView) itemView;
        }
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        TextView number;
        TextView name;

        PlayerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.squad_player_image);
            number = itemView.findViewById(R.id.squad_player_number);
            name = itemView.findViewById(R.id.squad_player_name);
        }

        void bind(final Player player) {
            number.setText(player.getShirtNumber());
            // The known name wins when present; otherwise first name and surname are joined, so
            // first "Jo" and surname "Smith" give "Jo Smith".
            name.setText(player.getKnownName() != null ? player.getKnownName() : player.getFirstName() + " " + player.getSurname());

            // The same image as the profile: image_handler_url plus the squad image key.
            if (player.getPlayerProfileData() != null && player.getPlayerProfileData().getSquadImageKey() != null) {
                Glide.with(mContext)
                        .load(mContext.getString(R.string.image_handler_url) + player.getPlayerProfileData().getSquadImageKey())
                        .placeholder(R.drawable.squad_placeholder)
                        .into(image);
            } else {
                // The placeholder is set explicitly so that a recycled row does not keep the
                // previous player's image.
                image.setImageResource(R.drawable.squad_placeholder);
            }

            // The listener is set again on each bind so that it refers to the player now bound to
            // this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image view travels as the only shared view, together with the tapped
                    // Player.
                    mCallback.onPlayerClicked(Collections.<View>singletonList(image), player);
                }
            });
        }
    }

    public interface ClickListener {
        void onPlayerClicked(List<View> sharedViews, Player player);
    }
}
