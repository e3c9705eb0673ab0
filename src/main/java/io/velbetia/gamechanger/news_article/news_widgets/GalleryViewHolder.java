/*
 * Shows a horizontal strip of gallery images. bind uses Gson to parse the "images" JSON string
 * into ImageData objects and installs a fresh ImageAdapter on the nested RecyclerView. The adapter
 * loads each image with Glide and, when it has a callback, reports the whole list and the tapped
 * position. ImageAdapter is public and takes its item layout as a parameter, so the strip's look
 * comes from the layout passed in.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.ImageData;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * A gallery ("title", "images"): a strip of images; a tap opens the gallery at that image.
 */
public class GalleryViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    NewsContentAdapter.ClickListener mCallback;

    AppCompatTextView title;
    RecyclerView mRecyclerView;

    public GalleryViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        mCallback = listener;

        title = itemView.findViewById(R.id.news_widget_title);
        mRecyclerView = itemView.findViewById(R.id.news_gallery_recycler);
        // The layout manager is set once here, because each bind only swaps the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        // A missing "images" key falls back to "[]", which gives an empty list and zero items.
        List<ImageData> images = new Gson().fromJson(widgetData.optString("images", "[]"),
                new TypeToken<List<ImageData>>() {}.getType());
        mRecyclerView.setAdapter(new ImageAdapter(images, R.layout.news_gallery_image, mCallback));
    }

    /** Images in the given item layout (an ImageView); with a callback, a tap reports the image. */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The item layout's root view must be an ImageView, because onBindViewHolder casts
         * itemView to one.
         */
        private final List<ImageData> images;
        private final int itemLayout;
        private final NewsContentAdapter.ClickListener callback;

        public ImageAdapter(List<ImageData> images, int itemLayout, NewsContentAdapter.ClickListener callback) {
            this.images = images;
            this.itemLayout = itemLayout;
            this.callback = callback;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A bare anonymous ViewHolder is enough because the root view is itself the ImageView,
            // so there are no child views to look up.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            Glide.with(holder.itemView.getContext())
                    .load(images.get(position).getLocation())
                    .fitCenter()
                    .into((ImageView) holder.itemView);
            if (callback != null) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after items shift; it is RecyclerView.NO_POSITION (-1) while
                // the item is being removed.
                holder.itemView.setOnClickListener(v -> callback.onGalleryImageClicked(images, holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
