package io.velbetia.gamechanger.gamechangerV2.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.stream_play.StreamPlayFeed;
import io.velbetia.gamechanger.utils.StorageUtil;

/**
 * Loads the fixtures with live and upcoming streams and keeps the last answer. When the server
 * cannot be reached the kept feed is given, or an empty one: the callback always gets a feed.
 * Answers arrive on the main thread.
 */
public class StreamPlayDataService {

    private final Callback callback;
    private final Context context;

    public StreamPlayDataService(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void loadStreamPlay() {
        StorageUtil storageUtil = StorageUtil.getInstance(context);
        VolleyRequest.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.GET,
                context.getString(R.string.stream_play_url),
                response -> {
                    storageUtil.saveStreamPlayFeed(response);
                    callback.notifyStreamPlay(new Gson().fromJson(response, StreamPlayFeed.class));
                },
                error -> {
                    StreamPlayFeed saved = storageUtil.getStreamPlayFeed();
                    callback.notifyStreamPlay(saved != null ? saved : new StreamPlayFeed());
                }));
    }

    public interface Callback {
        void notifyStreamPlay(StreamPlayFeed feed);
    }
}
