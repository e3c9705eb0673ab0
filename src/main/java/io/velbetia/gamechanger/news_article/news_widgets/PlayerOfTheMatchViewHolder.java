/*
 * Binds a player-of-the-match voting widget inside a news article. bind parses a JSON string
 * stored under "content" in the row's widget data into potmData. It then starts an asynchronous
 * GET for the vote state, and shows the sponsor and the login prompt straight away. When the GET
 * returns, the response becomes potmVote and handlePOTMVote picks either a status message or a
 * grid of selectable players. Pressing submit POSTs the adapter's selected player. On success the
 * vote is recorded through StorageUtil and handlePOTMVote runs again, so the "counted" message
 * replaces the grid.
 */
package io.velbetia.gamechanger.news_article.news_widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.adapters.POTMVoteAdapter;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.helpers.SponsorManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.Sponsor;
import io.velbetia.gamechanger.models.news.NewsContent;
import io.velbetia.gamechanger.models.potm.POTMData;
import io.velbetia.gamechanger.models.potm.POTMPlayer;
import io.velbetia.gamechanger.models.potm.POTMVote;
import io.velbetia.gamechanger.news_article.NewsContentAdapter;
import io.velbetia.gamechanger.utils.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerOfTheMatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "PlayerOfTheMatch";

    /**
     * Not used by the code shown here; kept so the holder matches the adapter's other widget
     * holders.
     */
    NewsContentAdapter.ClickListener mCallback;
    View view;
    Context mContext;
    /**
     * Needed for the custom-tab launch and the login UI, both of which take an Activity rather
     * than a plain Context.
     */
    Activity mActivity;

    /**
     * Set in bind and read later by both network calls and by StorageUtil. A response that arrives
     * after a rebind therefore works with whichever match is current.
     */
    POTMData potmData;
    /**
     * Filled only by the GET response; it stays null until then, and handlePOTMVote checks it for
     * null.
     */
    POTMVote potmVote;
    /**
     * Built only when the vote is OPEN. The submit click reads its selectedPlayer, so that click
     * must tolerate a null adapter.
     */
    POTMVoteAdapter mAdapter;

    GridLayoutManager mGridLayoutManager;
    RecyclerView mRecyclerView;
    AppCompatButton submitButton;
    AppCompatTextView messageBox;
    LinearLayout sponsorContainer;
    AppCompatTextView sponsorSupportingText;
    AppCompatImageView sponsorLogo;
    LinearLayout loginContainer;
    AppCompatButton loginButton;
    RelativeLayout loadingContainer;

    /**
     * Grid column count, always 1, 2 or 3, chosen in displayPOTMPlayers from device type and
     * orientation.
     */
    int columns;

    public PlayerOfTheMatchViewHolder(Activity activity, Context context, View itemView, NewsContentAdapter.ClickListener callback) {
        super(itemView);

        view = itemView;
        mActivity = activity;
        mContext = context;
        mCallback = callback;

        //instantiate components
        mRecyclerView = view.findViewById(R.id.potm_vote_recycler);
        submitButton = view.findViewById(R.id.potm_submit);
        messageBox = view.findViewById(R.id.potm_message);
        sponsorContainer = view.findViewById(R.id.sponsor_container);
        sponsorSupportingText = view.findViewById(R.id.sponsor_supporting_text);
        sponsorLogo = view.findViewById(R.id.sponsor_logo);
        loginContainer = view.findViewById(R.id.potm_login_container);
        loginButton = view.findViewById(R.id.potm_login_button);
        loadingContainer = view.findViewById(R.id.potm_loading_container);
    }

    public void bind(final NewsContent newsContent) {
        try {
            //get object from rowdata
            String content = newsContent.getRowData().getWidgetDataObject().getString("content");
            Log.d(TAG, content);
            if(content != null) {
                //convert from json to object
                Gson gson = new Gson();
                // The content value is itself a JSON document held as a string, so it needs a
                // second parse after the outer widget object.
                potmData = gson.fromJson(content, POTMData.class);
                //check to see if vote exists
                getPOTMVote();
                displaySponsor();
                checkLoginStatus();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkLoginStatus() {
        //this example checks if login is required and if the user is logged in
        if(potmData != null) {
            // The prompt appears only when both conditions hold: login is required and the current
            // auth method reports no logged-in user. Otherwise it is hidden.
            if(potmData.getRequireLogin() && !LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
                loginContainer.setVisibility(View.VISIBLE);
                // onClick tells this listener apart from the submit button's by view id.
                loginButton.setOnClickListener(this);
            } else {
                loginContainer.setVisibility(View.GONE);
            }
        }
    }

    private void displaySponsor() {
        //get partner data
        final Sponsor sponsor = SponsorManager.getInstance(mContext).getSponsor("playerOfTheMatch_App");
        if(sponsor != null) {
            sponsorContainer.setVisibility(View.VISIBLE);
            // Each sponsor field is applied independently, so a sponsor with only a logo still
            // shows the container.
            if(sponsor.getSupportingText() != null) {
                sponsorSupportingText.setText(sponsor.getSupportingText());
            }
            if(sponsor.getImageKey() != null) {
                // The logo URL is the image_handler_url string resource with the sponsor's image
                // key appended directly, with no separator added.
                Glide.with(mContext)
                        .load(mContext.getString(R.string.image_handler_url) + sponsor.getImageKey())
                        .fitCenter()
                        .into(sponsorLogo);
            }
            if(sponsor.getLink() != null) {
                sponsorLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link string is parsed as-is and opened through the Activity-bound
                        // tab launcher.
                        ChromeTabLauncher.getInstance(mActivity).launchChromeTab(Uri.parse(sponsor.getLink()));
                    }
                });
            }
        }
    }

    /**
     * The response, or its failure, hides the loading container.
     */
    private void getPOTMVote() {
        //show loading
        loadingContainer.setVisibility(View.VISIBLE);
        // The spinner is shown before these checks.
        if(potmData != null) {
            //construct api url
            String baseUrl = mContext.getString(R.string.potm_api);
            // An empty potm_api resource turns the lookup into a no-op.
            if(!baseUrl.isEmpty()) {
                //create new uri builder
                Uri.Builder uri = new Uri.Builder();
                //add query params per config
                uri.encodedPath(baseUrl);
                // The base URL goes in as an already-encoded path and is copied verbatim, while
                // appendQueryParameter escapes each value. For example, matchID "m1", seasonID 7
                // and squadID "s3" give base?matchID=m1&seasonID=7&teamID=s3. Note that teamID is
                // filled from the squad id.
                uri.appendQueryParameter("matchID", potmData.getMatchID());
                uri.appendQueryParameter("seasonID", String.valueOf(potmData.getSeasonID()));
                uri.appendQueryParameter("teamID", potmData.getSquadID());
                //show url in log
                String apiUrl = uri.build().toString();
                Log.d(TAG, apiUrl);

                JsonObjectRequest potmRequest = new JsonObjectRequest(
                        Request.Method.GET,
                        apiUrl,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d(TAG, response.toString());
                                //convert from json to object
                                Gson gson = new Gson();
                                // The JSONObject is turned back into text so Gson can map it onto
                                // POTMVote.
                                potmVote = gson.fromJson(response.toString(), POTMVote.class);
                                //handle vote
                                handlePOTMVote();
                                //hide loading
                                loadingContainer.setVisibility(View.GONE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, error.toString());
                                //hide loading
                                loadingContainer.setVisibility(View.GONE);
                            }
                        });
                //custom timeout settings
                //5 seconds
                //1 retries
                //1f backoff multiplier
                potmRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Volley's RequestQueue can cancel queued requests by this tag.
                potmRequest.setTag(TAG);
                //submit request
                VolleyRequest.getInstance(mContext).addToRequestQueue(potmRequest);
            }
        }
    }

    private void handlePOTMVote() {
        //check to see if user has voted
        if(StorageUtil.getInstance(mContext).POTMVoteSubmitted(potmData, false)) {
            //if user has voted
            displayMessage("Your vote has been counted - We will announce the winner soon");
        } else if (potmVote != null) {
            //if user has not voted
            Log.d(TAG, "Status:" + potmVote.getVoteStatus());
            //perform vote action based on vote status
            switch (potmVote.getVoteStatus()) {
                case "OPEN":
                    //display players for voting
                    displayPOTMPlayers();
                    break;
                case "CLOSED":
                case "COMPLETE":
                    //let user know that voting has been closed
                    displayMessage("Vote completed");
                    break;
                case "PRE":
                    //let user know that voting has not opened
                    displayMessage("Vote not ready yet");
                    break;
                // An unrecognised status changes nothing, so whatever the views already show stays
                // as it is.
                default:
                    break;
            }
        }
    }

    private void displayPOTMPlayers() {
        if(potmVote != null && potmVote.getMatchPlayers() != null) {
            //check if device is a tablet
            boolean isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
            //check device current orientation
            int orientation = (mContext.getResources().getConfiguration().orientation);

            //set column amount
            if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columns = 3;
            } else if(isTablet && orientation == Configuration.ORIENTATION_PORTRAIT) {
                columns = 2;
            } else {
                columns = 1;
            }
            //create grid manager + recycler
            mGridLayoutManager = new GridLayoutManager(mContext, columns);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            //create adapter
            mAdapter = new POTMVoteAdapter(mContext, potmVote.getMatchPlayers());
            //set adapter to recycler
            mRecyclerView.setAdapter(mAdapter);
            //show the list, which a message may have hidden
            mRecyclerView.setVisibility(View.VISIBLE);
            //set listener to submit button
            submitButton.setOnClickListener(this);
            //ensure that submit button is visible
            submitButton.setVisibility(View.VISIBLE);
            //hide message box
            messageBox.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from onClick after it has checked that a player is selected. The null check
     * inside still guards direct calls.
     */
    private void submitPOTM(final POTMPlayer selectedPlayer) {
        //disable button so they can't press it multiple times
        submitButton.setEnabled(false);
        //show loading spinner
        loadingContainer.setVisibility(View.VISIBLE);
        //check if there is a submitted user
        if(selectedPlayer != null) {
            //new uri builder for the vote submission url
            Uri.Builder uri = new Uri.Builder();
            //add path
            uri.encodedPath(mContext.getString(R.string.potm_api_vote));
            //build url path
            final String apiUrl = uri.build().toString();
            Log.d(TAG, apiUrl);

            final JSONObject bodyObject = new JSONObject();
            try {
                // If a put throws, the catch below only logs it and the request is still sent with
                // the fields added before the failure.
                bodyObject.put("matchID",potmData.getMatchID());
                bodyObject.put("playerID",selectedPlayer.getPlayerID());
                bodyObject.put("seasonID",potmData.getSeasonID());
                bodyObject.put("teamID",potmData.getSquadID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply text is ignored; any success response counts as an accepted vote.
            StringRequest putPOTMVote = new StringRequest(Request.Method.POST, apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loadingContainer.setVisibility(View.GONE);
                            // Recording the vote with true makes the following handlePOTMVote take
                            // its first branch and show the counted message. The button stays
                            // disabled because it is now hidden.
                            StorageUtil.getInstance(mContext).POTMVoteSubmitted(potmData, true);
                            handlePOTMVote();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingContainer.setVisibility(View.GONE);
                    // Only failure re-enables the button, so the user can try the same selection
                    // again.
                    submitButton.setEnabled(true);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=UTF-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is built when Volley asks for it, from the JSON text of the object
                    // filled above.
                    String newBody = String.valueOf(bodyObject);
                    Log.d(TAG, newBody);
                    //return string as a byte array
                    return newBody.getBytes();
                }
            };
            // Uses the same 5 s timeout and single retry as the lookup. The second attempt
            // therefore waits 10 s.
            putPOTMVote.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyRequest.getInstance(mContext).addToRequestQueue(putPOTMVote);
        }
    }

    /**
     * Shows the message in place of the grid and the submit button. displayPOTMPlayers reverses
     * exactly these three visibility changes.
     */
    private void displayMessage(String message) {
        messageBox.setText(message);
        messageBox.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.potm_login_button:
                //display login using user's auth method
                LoginManager.getInstance(mContext).getAuthMethod().showLoginUI(mActivity, LoginManager.LOGIN_REQUEST_CODE);
                break;
            case R.id.potm_submit:
                //check if adapter + player is set
                if(mAdapter != null && mAdapter.selectedPlayer != null) {
                    //submit selected player for potm
                    submitPOTM(mAdapter.selectedPlayer);
                } else {
                    //alert user that a player needs to be selected
                    Toast.makeText(mContext, "Please select a player", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
