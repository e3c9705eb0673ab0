/*
 * Binds a single image widget: Gson parses the "image" entry into ImageData, Glide loads its
 * location into the image view, and the "caption" string fills the caption text.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.ImageData;
import io.velbetia.gamechanger.models.news.NewsContent;

import org.json.JSONObject;

/**
 * Shows an image ("image") with its caption.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    View view;
    Context mContext;

    AppCompatImageView imageView;
    AppCompatTextView caption;

    public ImageViewHolder(Context context, View itemView) {
        super(itemView);
        view = itemView;
        mContext = context;

        imageView = view.findViewById(R.id.news_image_widget);
        caption = view.findViewById(R.id.news_image_caption);
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        // A missing "image" key falls back to "{}", which yields an ImageData with unset fields
        // rather than a null object.
        ImageData image = new Gson().fromJson(widgetData.optString("image", "{}"), ImageData.class);
        caption.setText(widgetData.optString("caption"));
        // Glide ties the request to mContext's lifecycle; fitCenter scales the whole image to fit
        // inside the view without cropping.
        Glide.with(mContext)
                .load(image.getLocation())
                .fitCenter()
                .into(imageView);
    }
}
