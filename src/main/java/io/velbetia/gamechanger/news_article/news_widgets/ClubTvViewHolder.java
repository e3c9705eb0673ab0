/*
 * Binds a club TV widget row from its JSON widget data: the title text, a play button that passes
 * the video ID to the adapter's click listener, and a sign-in button whose visibility follows the
 * login state read at bind time. Both buttons report to the same listener, so the host decides how
 * a video is played and how login happens.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;

import org.json.JSONObject;

/**
 * A club TV video ("videoID", "title"): a tap plays it; while nobody is logged in, a button offers the
 * login that the club's videos need.
 */
public class ClubTvViewHolder extends RecyclerView.ViewHolder {

    View view;
    Context mContext;
    Activity mActivity;
    NewsContentAdapter.ClickListener mCallback;

    AppCompatTextView title;
    View playButton;
    AppCompatButton signInButton;

    public ClubTvViewHolder(Activity activity, Context context, View itemView, NewsContentAdapter.ClickListener listener) {
        super(itemView);
        view = itemView;
        mActivity = activity;
        mContext = context;
        mCallback = listener;

        title = view.findViewById(R.id.news_widget_title);
        playButton = view.findViewById(R.id.news_video_play);
        signInButton = view.findViewById(R.id.news_video_sign_in);
    }

    public void bind(NewsContent data) {
        JSONObject widgetData = data.getRowData().getWidgetDataObject();
        title.setText(widgetData.optString("title"));
        final String videoID = widgetData.optString("videoID");
        playButton.setOnClickListener(v -> mCallback.onVideoClicked(videoID));

        // Read on every bind so a recycled holder reflects the current state; a login or logout
        // after binding appears only once the row is bound again.
        boolean loggedIn = LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn();
        signInButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        signInButton.setOnClickListener(v -> mCallback.onSignIn());
    }
}
