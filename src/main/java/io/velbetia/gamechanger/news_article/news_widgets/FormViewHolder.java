/*
 * Binds a form widget: Gson deserialises the whole widget JSON into a Form, its title is shown,
 * and the open button hands that same Form object to the adapter's listener.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.Form;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

/**
 * A form: its title and a button that opens it.
 */
public class FormViewHolder extends RecyclerView.ViewHolder {

    Context mContext;
    NewsContentAdapter.ClickListener mCallback;

    AppCompatTextView title;
    View openButton;

    public FormViewHolder(Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
        mContext = context;
        mCallback = listener;

        title = itemView.findViewById(R.id.news_widget_title);
        openButton = itemView.findViewById(R.id.news_form_button);
    }

    public void bind(NewsContent data) {
        // Parsed once per bind and captured by the click lambda, so a tap reports the form this
        // row was last bound to.
        final Form form = new Gson().fromJson(data.getRowData().getWidgetDataObject().toString(), Form.class);
        title.setText(form.getTitle());
        openButton.setOnClickListener(v -> mCallback.onFormOpen(form));
    }
}
