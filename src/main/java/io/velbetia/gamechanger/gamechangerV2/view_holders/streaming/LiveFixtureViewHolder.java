/*
 * Shows one streaming fixture row with watch, listen or locked buttons. bind resets the row,
 * records its live video and audio media, and asks a server for a session for each of them. When a
 * session comes back, the matching button is set up and its enabled flag is set. A delayed first
 * check and then a repeating one-second task on a shared handler show the locked button until
 * either flag is true. An attach listener pauses that poll while the row is off screen. Clicks go
 * to the adapter's ClickListener with the fixture, the media and the session.
 */
package io.velbetia.gamechanger.gamechangerV2.view_holders.streaming;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.auth0.android.jwt.JWT;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.streamamg.paymentsdk.models.PaymentResponse;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_StreamPlayAdapter;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.stream_play.MediaDatum;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;

public class LiveFixtureViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "LiveFixtureViewHolder";
    /**
     * Both bind's first locked check and each repeat of the poll wait this long, so the locked
     * button first appears about one second after binding.
     */
    private static final int LOCKED_INTERVAL = 1000; //in millisecond

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * holder; the poll, bind's delayed check and stopRepeatingTask all go through this one
     * handler.
     */
    Handler mHandler = new Handler();
    boolean isRunning = false;

    private Context mContext;
    private GC2_StreamPlayAdapter.ClickListener mCallback;

    private AppCompatTextView title;
    private AppCompatTextView lockedButtonText;
    private AppCompatImageView image;
    private View view;

    /**
     * The fixture from the last bind; it stays null until the first bind, which keeps the attach
     * listener from starting a poll on a row that was never bound.
     */
    StreamFixture streamFixture;
    /**
     * Set by the bind loop; when a fixture has several live videos the last one wins, so a session
     * reply for an earlier one no longer matches and is ignored.
     */
    MediaDatum videoMediaData;
    MediaDatum audioMediaData;
    /**
     * Set by setupVideoButton and setupAudioButton and cleared in bind; once either is true, the
     * next poll tick stops the poll instead of showing the locked button.
     */
    boolean videoEnabled;
    boolean audioEnabled;

    private RelativeLayout listenButton;
    private RelativeLayout watchButton;
    private RelativeLayout lockedButton;

    /**
     * Each tick either stops the poll because a stream button is already set up, or shows the
     * locked button and schedules itself again in LOCKED_INTERVAL ms. It keeps going until a
     * session reply enables a button, the row detaches or the row is rebound.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            isRunning = true;

            if (videoEnabled || audioEnabled) {
                stopRepeatingTask();
            } else {
                // A logged-in user is told a package is needed and a logged-out user is told a
                // login is needed; the check repeats every tick, so the message follows login
                // changes.
                if (LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
                    lockedButtonText.setText(mContext.getString(R.string.streaming_locked_package_required));
                } else {
                    lockedButtonText.setText(mContext.getString(R.string.streaming_locked_login_required));

                }
                lockedButton.setVisibility(View.VISIBLE);
                // The listener is set again on each tick and replaces the previous one, so a click
                // still reaches StreamLocked only once.
                lockedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.StreamLocked();
                    }
                });
                mHandler.postDelayed(mHandlerTask, LOCKED_INTERVAL);
            }
        }
    };

    public LiveFixtureViewHolder(Context context, View itemView, GC2_StreamPlayAdapter.ClickListener clickListener) {
        super(itemView);
        mContext = context;
        mCallback = clickListener;
        view = itemView;

        image = itemView.findViewById(R.id.stream_play_image);
        title = itemView.findViewById(R.id.stream_play_title);
        listenButton = itemView.findViewById(R.id.stream_play_listen_container);
        watchButton = itemView.findViewById(R.id.stream_play_watch_container);
        lockedButton = itemView.findViewById(R.id.stream_play_locked_container);
        lockedButtonText = itemView.findViewById(R.id.stream_play_locked_text);

        // The locked poll runs only while the row is on screen: it stops when the row leaves the
        // window and starts again, after the same delay as in bind, when the row comes back.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (streamFixture != null) {
                    stopRepeatingTask();
                    mHandler.postDelayed(mHandlerTask, LOCKED_INTERVAL);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopRepeatingTask();
            }
        });
    }

    public void bind(StreamFixture fixture) {
        // A recycled holder drops the previous fixture's poll, enabled flags and media data.
        stopRepeatingTask();
        videoEnabled = false;
        audioEnabled = false;
        videoMediaData = null;
        audioMediaData = null;
        streamFixture = fixture;

        title.setText(fixture.getName());
        Glide.with(mContext).load(fixture.getThumbnail()).into(image);

        // All three buttons start hidden, so the watch and listen buttons appear only through
        // setupVideoButton or setupAudioButton, and the locked button only through the locked
        // check.
        watchButton.setVisibility(View.GONE);
        listenButton.setVisibility(View.GONE);
        lockedButton.setVisibility(View.GONE);

        // Only live entries count, and an entry that is neither video nor audio is skipped; each
        // live video or audio entry starts its own session request.
        for (MediaDatum mediaData : fixture.getMediaData()) {
            if (mediaData.isLive()) {
                if (mediaData.getMediaType().equals("video")) {
                    videoMediaData = mediaData;
                    checkLiveMediaDataEntitlements(mediaData);
                }
                if (mediaData.getMediaType().equals("audio")) {
                    audioMediaData = mediaData;
                    checkLiveMediaDataEntitlements(mediaData);
                }
            }
        }

        //After a delay, lock the buttons if no stream was enabled
        final Handler handler = mHandler;
        // The first check runs mHandlerTask directly through checkLockedButton, and from then on
        // the task reposts itself, so the one-second poll starts here; stopRepeatingTask removes
        // this post too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLockedButton();
            }
        }, 1000);
    }

    private void checkLiveMediaDataEntitlements(MediaDatum entitlements) {
        switch ("PAID") {
            case "OPEN":
                if (entitlements.getMediaType().equals("video")) {
                    setupVideoButton(null);
                } else if (entitlements.getMediaType().equals("audio")) {
                    setupAudioButton(null);
                }
                break;
            case "REGISTERED":
                if (LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
                    if (entitlements.getMediaType().equals("video")) {
                        setupVideoButton(null);
                    } else if (entitlements.getMediaType().equals("audio")) {
                        setupAudioButton(null);
                    }
                }
                break;
            case "PAID":
                // An entry with a null entry id goes no further, because getKSession returns
                // before making a request.
                getKSession(mContext, entitlements.getEntryId());
                break;
            default:
                break;
        }
    }

    /**
     * The click listener keeps the session it was created with, so a later call replaces it with
     * one that carries the newer session; a click while audioMediaData is null does nothing.
     */
    private void setupAudioButton(final String ksession) {
        audioEnabled = true;
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioMediaData != null) {
                    mCallback.StreamFixtureListen(streamFixture, audioMediaData, ksession);
                }
            }
        });
        listenButton.setVisibility(View.VISIBLE);
        lockedButton.setVisibility(View.GONE);
    }

    /**
     * Works like setupAudioButton: the listener keeps its session, and a click does nothing while
     * videoMediaData is null.
     */
    private void setupVideoButton(final String ksession) {
        videoEnabled = true;
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoMediaData != null) {
                    mCallback.StreamFixtureWatch(streamFixture, videoMediaData, ksession);
                }
            }
        });
        watchButton.setVisibility(View.VISIBLE);
        lockedButton.setVisibility(View.GONE);
    }

    /**
     * Sends a GET with the entry id and the current validated JWT as query parameters. With no
     * entry id or no valid token it returns without a request, so the poll keeps the row locked.
     * The reply is matched back to the row by entry id.
     */
    public void getKSession(final Context context, final String entryId) {
        if (entryId == null) {
            return;
        }

        Log.d(TAG, "getKSession: " + entryId);

        JWT jwt = LoginManager.getInstance(mContext).getAuthMethod().getValidatedToken();
        if (jwt == null) {
            return;
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        // The base comes from a string resource and is set through encodedPath, so it is not
        // encoded again; appendQueryParameter encodes the two values.
        uriBuilder.encodedPath(context.getString(R.string.stream_ksession_url));
        uriBuilder.appendQueryParameter("entryid", entryId);
        uriBuilder.appendQueryParameter("apijwttoken", jwt.toString());

        final String url = uriBuilder.build().toString();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final PaymentResponse paymentResponse = new Gson().fromJson(response, PaymentResponse.class);
                        // Only a status of -1 goes on, and then the customer session, its customer
                        // id and the session key must all be present, or the reply is dropped and
                        // the row stays locked.
                        if (paymentResponse.status.intValue() == -1) {
                            if (paymentResponse.currentCustomerSession == null || paymentResponse.currentCustomerSession.customerId == null || paymentResponse.kSession == null) {
                                return;
                            }

                            // The reply can arrive after the holder was rebound. Example: the row
                            // is bound to entry A and rebound to B before A's reply;
                            // videoMediaData is now B or null, so A's reply enables nothing on the
                            // new row.
                            if (videoMediaData != null && entryId.equals(videoMediaData.getEntryId())) {
                                setupVideoButton(paymentResponse.kSession);
                            }
                            if (audioMediaData != null && entryId.equals(audioMediaData.getEntryId())) {
                                setupAudioButton(paymentResponse.kSession);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        });

        // Volley's policy here is a 3000 ms timeout, one retry and a backoff multiplier of 1, so
        // the retry also waits about 3000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
        VolleyRequest.getInstance(context).addToRequestQueue(getRequest);
    }

    /**
     * Runs one tick at once on the caller's thread; the tick itself schedules any repeats.
     */
    void checkLockedButton() {
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        isRunning = false;
        // Removes the pending posts on mHandler: mHandlerTask and bind's delayed first check. A run
        // already in progress finishes.
        mHandler.removeCallbacksAndMessages(null);
    }
}
