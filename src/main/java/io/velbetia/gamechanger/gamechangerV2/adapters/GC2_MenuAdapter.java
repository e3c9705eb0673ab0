/*
 * A RecyclerView adapter that shows menu options as cards. Both hero and regular rows inflate the
 * same layout and use the inner ItemViewHolder. Hero sizing is decided in bind from
 * MenuOption.isHero(), not from the view type, so the two add methods only choose which type set
 * records the index. Rows are append-only, with indexes kept in per-type sets as in the other
 * adapters. Tapping a card passes its option to the OnClickListener.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.MenuOption;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GC2_MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ShopMenuAdapter";

    /**
     * Public type codes. Since both map to the same holder and layout, they only affect which set
     * is consulted in getItemViewType.
     */
    public static final int TYPE_HERO = 0;
    public static final int TYPE_ITEM = 1;

    private Context mContext;
    /**
     * Every entry is a MenuOption; the list only grows.
     */
    private List<Object> mData = new ArrayList<>();
    private TreeSet<Integer> TYPE_HERO_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_ITEM_SET = new TreeSet<>();
    private OnClickListener mCallback;

    public GC2_MenuAdapter(Context mContext, OnClickListener mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    /**
     * Records the new row at index size minus one, then refreshes every visible row.
     */
    public void addHero(MenuOption menuOption){
        mData.add(menuOption);
        TYPE_HERO_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * An option added here still gets hero sizing in bind if isHero() returns true.
     */
    public void addItem(MenuOption menuOption){
        mData.add(menuOption);
        TYPE_ITEM_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType){
            // Both types share this branch and produce the same holder.
            case TYPE_HERO:
            case TYPE_ITEM:
                v = vi.inflate(R.layout.gc2_menu_item,parent,false);
                viewHolder = new ItemViewHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_HERO:
            case TYPE_ITEM:
                // The MenuOption cast holds because both add methods store only MenuOption
                // objects.
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                MenuOption itemData = (MenuOption) mData.get(position);
                itemViewHolder.bind(itemData);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position in neither set, which onCreateViewHolder turns into a null
        // holder.
        if(TYPE_HERO_SET.contains(position)){
            return TYPE_HERO;
        }else if(TYPE_ITEM_SET.contains(position)){
            return TYPE_ITEM;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * A non-static inner class, so bind can reach the adapter's mContext and mCallback.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private AppCompatTextView title;
        private AppCompatImageView background;
        private AppCompatImageView icon;
        private AppCompatImageView gradient;

        View view;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            cardView = itemView.findViewById(R.id.menu_option_card);
            title = itemView.findViewById(R.id.menu_option_title);
            background = itemView.findViewById(R.id.menu_option_background);
            icon = itemView.findViewById(R.id.menu_option_icon);
            gradient = itemView.findViewById(R.id.menu_option_gradient);
        }

        /**
         * Applies, in order, the title, the card color, the hero size, the background image with
         * its gradient and the icon. Visibility of the gradient and icon is set on every path, so
         * a recycled holder does not keep the previous option's state.
         */
        public void bind(final MenuOption menuOption) {

            title.setText(menuOption.getTitle());

            if(menuOption.getBackgroundColor() != null){
                // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything it cannot parse. A null color falls back
                // to colorPrimary instead.
                int colorInt = Color.parseColor(menuOption.getBackgroundColor());
                cardView.setCardBackgroundColor(colorInt);
            } else {
                cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            if(menuOption.isHero()){
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                // getDimension returns pixels already scaled for the screen density, so the hero
                // height is assigned directly.
                params.height = (int) mContext.getResources().getDimension(R.dimen.menu_option_height_hero);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cardView.setLayoutParams(params);
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing the
                // same value as sp would scale it a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.gc2_menu_option_text_hero));
            }

            // Both cleared by default; the gradient shows only over a background image that
            // actually resolved.
            gradient.setVisibility(View.GONE);
            background.setImageDrawable(null);
            // The image name is resolved at runtime as a mipmap resource in this app's package.
            // getIdentifier returns 0 when no such name exists, which leaves the image empty and
            // the gradient hidden.
            if(menuOption.getBackgroundImage() != null){
                int imageResId =
                        mContext.getResources().getIdentifier(menuOption.getBackgroundImage(),
                        "mipmap", mContext.getPackageName());
                if(imageResId > 0) {
                    background.setImageResource(imageResId);
                    gradient.setVisibility(View.VISIBLE);
                }
            }

            // The icon is resolved from the drawable folder by name. It is shown only when that
            // resource is found and hidden when the name is null or unresolved.
            if(menuOption.getIcon() != null){
                int imageResId =
                        mContext.getResources().getIdentifier(menuOption.getIcon(),
                                "drawable", mContext.getPackageName());
                if(imageResId > 0) {
                    icon.setImageResource(imageResId);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }else{
                icon.setVisibility(View.GONE);
            }


            // A new listener is set on every bind and captures the final menuOption, so a tap
            // reports the option currently bound, not one from an earlier use of this holder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onMenuOptionClicked(menuOption);
                }
            });
        }
    }

    /**
     * A callback interface that all activities containing this adapter must implement.
     */
    public interface OnClickListener {
        void onMenuOptionClicked(MenuOption menuOption);
    }

}
