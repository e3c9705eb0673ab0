/*
 * Shows a list of video cards, each with a thumbnail, title, duration, release date and optional
 * category, and reports a tapped video to the click listener. addVideoItem appends a VideoData and
 * records its index, getItemViewType maps recorded indices to the single card type, and
 * onCreateViewHolder inflates the dark or light card layout chosen at construction. The inner
 * VideoItemViewHolder reads the adapter's context, horizontal flag and listener while binding.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.streamamg.paymentsdk.models.CurrentCustomerSession;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;
import io.velbetia.gamechanger.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GC2_VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "GC2_VideoAdapter";
    private static final int TYPE_VIDEO_ITEM = 0;

    /**
     * Entries are only ever appended, so each index stored in TYPE_VIDEO_ITEM_SET keeps pointing
     * at its own VideoData.
     */
    private List<Object> mData = new ArrayList<>();
    private ClickListener mCallback;
    private CurrentCustomerSession currentCustomerSession;
    private boolean horizontal = false;
    private boolean dark = true;

    /**
     * Every index below mData.size() is added here, so every existing position reports the card
     * type.
     */
    private TreeSet<Integer> TYPE_VIDEO_ITEM_SET = new TreeSet<>();
    private Context mContext;

    /**
     * horizontal switches cards to a fixed size, and dark picks the dark or light
     * layout. The two-argument constructor keeps a vertical, dark list.
     */
    public GC2_VideoAdapter(Context context, ClickListener listener, boolean horizontal, boolean dark) {
        this.mContext = context;
        this.mCallback = listener;
        this.horizontal = horizontal;
        this.dark = dark;
    }

    public GC2_VideoAdapter(Context context, ClickListener listener) {
        this.mContext = context;
        this.mCallback = listener;
    }

    public void addVideoItem(VideoData videoData) {
        mData.add(videoData);
        TYPE_VIDEO_ITEM_SET.add(mData.size() - 1);
        // Rebinds the whole list on each append, so adding many videos one at a time repeats that
        // work for each one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case TYPE_VIDEO_ITEM:
                // The theme is fixed for the adapter because dark is set only in a constructor, so
                // every card in a list shares one layout.
                if (dark) {
                    view = inflater.inflate(R.layout.gc2_video_item, parent, false);
                } else {
                    view = inflater.inflate(R.layout.gc2_video_item_light, parent, false);
                }
                return new VideoItemViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_VIDEO_ITEM:
                VideoItemViewHolder itemHolder = (VideoItemViewHolder) holder;
                // The cast holds because addVideoItem is the only way entries enter mData.
                VideoData videoData = (VideoData) mData.get(position);
                itemHolder.bind(videoData);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (TYPE_VIDEO_ITEM_SET.contains(position)) {
            return TYPE_VIDEO_ITEM;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        CardView card;
        AppCompatTextView duration;
        AppCompatImageView image;
        AppCompatImageView icon;
        AppCompatTextView date;
        AppCompatTextView title;
        AppCompatTextView category;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind of a recycled card.
            this.view = itemView;
            this.card = itemView.findViewById(R.id.video_card);
            this.duration = itemView.findViewById(R.id.video_item_duration);
            this.image = itemView.findViewById(R.id.video_item_image);
            this.icon = itemView.findViewById(R.id.video_item_icon);
            this.date = itemView.findViewById(R.id.video_item_date);
            this.title = itemView.findViewById(R.id.video_item_title);
            this.category = itemView.findViewById(R.id.video_item_category);
        }

        public void bind(final VideoData video) {
            if (horizontal) {
                // Dimensions come back as float pixels and are truncated to whole pixels; the new
                // params replace the card's size with fixed values and add side margins only, with
                // no top or bottom margin.
                int width = (int)mContext.getResources().getDimension(R.dimen.gc2_video_horizontal_width);
                int height = (int)mContext.getResources().getDimension(R.dimen.gc2_video_horizontal_height);
                int sideMargin = (int)mContext.getResources().getDimension(R.dimen.halve_padding);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.setMargins(sideMargin, 0, sideMargin, 0);
                card.setLayoutParams(params);
            }
            title.setText(video.getMetaData().getTitle());
            if (video.getMetaData().getVideoDuration() != null) {
                // intValue drops any fraction before formatting. When there is no duration, the
                // text view is emptied.
                duration.setText(DateUtil.formatDuration(video.getMetaData().getVideoDuration().intValue()));
            } else {
                duration.setText(null);
            }
            // The release-from date of the publication data is formatted with the adapter's
            // context.
            date.setText(DateUtil.formatVideoDate(mContext, video.getPublicationData().getReleaseFrom()));

            if (video.getSectionName() != null) {
                // Both branches set visibility, so a recycled card that last showed a category
                // hides it when this video has none.
                category.setText(video.getSectionName());
                category.setVisibility(View.VISIBLE);
            } else {
                category.setVisibility(View.GONE);
            }
            // A fixed path suffix is appended to the thumbnail URL before Glide loads it, and the
            // load replaces whatever image a recycled card was showing.
            Glide.with(mContext)
                    .load(video.getMediaData().getThumbnailUrl() + "/width/600")
                    .into(image);


            // A new listener is set on each bind, so a tap reports the video this card shows now,
            // not the one it showed before it was recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onVideoClicked(video);
                }
            });

        }
    }

    /**
     * Implemented by the screen that uses the adapter; it receives the VideoData of the tapped
     * card.
     */
    public interface ClickListener {
        void onVideoClicked(VideoData videoItem);
    }
}
