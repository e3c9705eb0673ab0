/*
 * Fills a promotional card from the row's widget data. The whole widget JSON object is parsed by
 * Gson into a NewsPromo, and each of title, button text, description and image is applied only
 * when it is present. A button press hands the entire promo to the article adapter's callback.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.models.news.NewsPromo;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

public class PromoViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "PromoViewHolder";

    NewsContentAdapter.ClickListener mCallback;
    /**
     * Kept alongside the bound views; bind uses only the child views found in the constructor.
     */
    View view;
    Context mContext;

    //ui components
    AppCompatImageView imageView;
    AppCompatTextView title;
    AppCompatTextView sub;
    AppCompatButton button;

    public PromoViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener callback) {
        super(itemView);

        view = itemView;
        mContext = context;
        mCallback = callback;

        imageView = view.findViewById(R.id.promo_image);
        title = view.findViewById(R.id.promo_title);
        sub = view.findViewById(R.id.promo_sub);
        button = view.findViewById(R.id.promo_button);
    }

    public void bind(final NewsContent newsContent) {
        //convert from json to object
        Gson gson = new Gson();
        // Unlike the other widgets, which read a single key, this serialises the entire widget
        // object and maps it straight onto NewsPromo.
        final NewsPromo promo = gson.fromJson(newsContent.getRowData().getWidgetDataObject().toString(), NewsPromo.class);

        //set title
        if(promo.getTitle() != null) {
            title.setText(promo.getTitle());
        }
        //set button text
        if(promo.getButtonText() != null) {
            // Button text and link are checked separately, so a button can show text while having
            // no click action.
            button.setText(promo.getButtonText());
        }
        //set button link
        if(promo.getButtonLink() != null) {
            // A click is wired only when a link exists; otherwise a recycled button loses the
            // previous promo's. The callback receives the whole promo rather than just the link.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onLinkClicked(promo);
                }
            });
        } else {
            button.setOnClickListener(null);
        }
        //set description
        if(promo.getDescription() != null) {
            sub.setText(promo.getDescription());
        }
        //set image
        if(promo.getImage() != null) {
            // The image's location string is handed to Glide as the URL; a promo without an image
            // skips the load entirely.
            Glide.with(mContext)
                    .load(promo.getImage().getLocation())
                    .fitCenter()
                    .into(imageView);
        }
    }

}
