/*
 * Renders a widget's HTML "content" in a WebView by wrapping it in a minimal page whose body
 * background and text colours follow the theme flag passed to the constructor.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.news.NewsContent;

/**
 * Shows a block of HTML ("content"): text blocks, and the embeds that carry their own markup
 * (tweets, Instagram posts, quizzes, polls, legacy and third-party content).
 */
public class WebViewHolder extends RecyclerView.ViewHolder {

    View view;
    Context mContext;
    Activity mActivity;
    boolean isDarkTheme;

    WebView webView;

    public WebViewHolder(Activity activity, Context context, View itemView, boolean isDarkTheme) {
        super(itemView);
        view = itemView;
        mActivity = activity;
        mContext = context;
        this.isDarkTheme = isDarkTheme;

        webView = view.findViewById(R.id.news_web_block);
    }

    public void bind(NewsContent data) {
        String content = data.getRowData().getWidgetDataObject().optString("content");
        String colours = isDarkTheme ? "background:#000000;color:#FFFFFF" : "background:#FFFFFF;color:#222222";
        // The content goes into the body unchanged, so its own styles can override these colours.
        // With a null base URL, relative links and resources in the content have no site to
        // resolve against.
        webView.loadDataWithBaseURL(null, "<html><body style=\"" + colours + "\">" + content + "</body></html>",
                "text/html", "utf-8", null);
    }
}
