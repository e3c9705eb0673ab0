/*
 * Binds a quote card by reading the "fullName" and "text" strings from the row's widget data into
 * two text views. Both views are cleared first, so a recycled holder never shows the previous
 * quote.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;

import org.json.JSONException;

public class QuoteViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "QuoteViewHolder";

    View view;
    Context mContext;

    AppCompatTextView quoteText;
    AppCompatTextView quoteName;

    public QuoteViewHolder(Context context, View itemView) {
        super(itemView);

        view = itemView;
        mContext = context;

        //create ui components
        quoteText = view.findViewById(R.id.quote_text);
        quoteName = view.findViewById(R.id.quote_name);
    }

    /**
     * If "fullName" is missing, getString throws before "text" is read, so both views stay empty.
     */
    public void bind(NewsContent newsContent) {
        // Clearing first matters because the early exit on a missing key would otherwise leave the
        // last bound quote on screen.
        quoteName.setText(null);
        quoteText.setText(null);
        try {
            //get object from rowdata
            String name = newsContent.getRowData().getWidgetDataObject().getString("fullName");
            // org.json getString throws on a missing key rather than returning null, so in
            // practice this check only guards the setText call.
            if(name != null) {
                quoteName.setText(name);
            }
            //get object from rowdata
            String text = newsContent.getRowData().getWidgetDataObject().getString("text");
            // Once the name is set, a missing "text" key leaves the name showing and the quote
            // body empty.
            if(text != null) {
                quoteText.setText(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
