/*
 * Loads the stream feed and renders it as a one-column card list, then routes card taps to video,
 * audio, login or upgrade flows. On activity creation it shows the refresh spinner, builds the
 * data callback, hands it to a StreamPlayDataService and starts a load. Each callback rebuilds the
 * adapter from scratch. Locked streams send logged-out users to the account screen for a result,
 * and a successful return reloads the feed through onRefresh. Logged-in users see a dialog linking
 * to membership packages.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.streamamg.paymentsdk.models.CurrentCustomerSession;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.LiveVideoPlayerActivity;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_StreamPlayAdapter;
import io.velbetia.gamechanger.gamechangerV2.data.StreamPlayDataService;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.models.stream_play.MediaDatum;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;
import io.velbetia.gamechanger.models.stream_play.StreamPlayFeed;

public class GC2_StreamingFragment extends BaseFragment implements GC2_StreamPlayAdapter.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "GC2_StreamingFragment";
    private Context mContext;
    private View view;

    private RecyclerView mRecyclerView;
    private GC2_StreamPlayAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Request code for the account screen; onActivityResult matches on it to know that a login
     * attempt has finished.
     */
    int LAUNCH_ACCOUNT_ACTIVITY = 1;

    /**
     * Assigned only in initCallbacks, which must run before the service is constructed, or the
     * service would receive a null callback.
     */
    StreamPlayDataService.Callback streamPlayDataCallback;
    StreamPlayDataService streamPlayDataService;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_streaming, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        // Initiate views
        mRecyclerView = view.findViewById(R.id.stream_play_recycler);
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until the first feed arrives; setupStreamingCards switches it off.
        swipeRefreshLayout.setRefreshing(true);

        // Setup data service and data calls
        initCallbacks();
        // Pull-to-refresh reuses this same service and callback, so every later load also ends in
        // setupStreamingCards.
        streamPlayDataService = new StreamPlayDataService(streamPlayDataCallback, mContext);

        // Kick off the data load
        streamPlayDataService.loadStreamPlay();
    }

    void initCallbacks() {
        streamPlayDataCallback = new StreamPlayDataService.Callback() {
            @Override
            public void notifyStreamPlay(StreamPlayFeed streamPlayFeed) {
                setupStreamingCards(streamPlayFeed);
            }
        };
    }

    /**
     * Lays out the list in this order: live fixtures, then an optional login box, then a header
     * and the upcoming fixtures.
     */
    private void setupStreamingCards(StreamPlayFeed streamPlayFeed) {
        swipeRefreshLayout.setRefreshing(false);
        boolean hasLiveStream = false;

        // A fresh adapter on every feed keeps a refresh from appending duplicates to the cards
        // already shown.
        mAdapter = new GC2_StreamPlayAdapter(mContext, this);
        // Clears any fling listener left on the RecyclerView before the new adapter is attached.
        mRecyclerView.setOnFlingListener(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        for (StreamFixture sf : streamPlayFeed.getStreamFixtures()) {
            if (sf.hasLiveMedia()) {
                mAdapter.addLiveFixture(sf);
                hasLiveStream = true;
            }
        }

        // Read before the login box is added, so the count covers live fixtures only.
        int liveCount = mAdapter.getItemCount();
        // The login prompt appears only when nothing is live and no user is logged in. If any
        // fixture is live, no prompt is shown, even to a logged-out user.
        if (!hasLiveStream && !LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
            mAdapter.addLoginBox();
        }

        // The count is of the live fixtures only, not the login box. For example, with 4 fixtures
        // and 1 live the count is 1, and 1 < 4, so the header and the 3 upcoming fixtures are
        // added. When every fixture is live, the header is left out.
        if (liveCount < streamPlayFeed.getStreamFixtures().size()) {
            mAdapter.addHeader();
            for (StreamFixture sf : streamPlayFeed.getStreamFixtures()) {
                if (!sf.hasLiveMedia()) {
                    mAdapter.addUpcomingFixture(sf);
                }
            }
        }
    }

    @Override
    public void StreamFixtureWatch(StreamFixture streamFixture, MediaDatum md, String kSession) {
        Log.d(TAG, "StreamFixtureWatch");
        Intent i = new Intent(getActivity(), LiveVideoPlayerActivity.class);

        // Can be null, for example when no customer session exists. In that case IZ_SESSION is
        // left out of the extras and only the entry and session keys are passed.
        CurrentCustomerSession currentCustomerSession = LoginManager.getInstance(mContext).getAuthMethod().getCurrentCustomerSession();

        Bundle b = new Bundle();
        b.putSerializable("ENTRY_ID", md.getEntryId());
        b.putSerializable("K_SESSION", kSession);

        if (currentCustomerSession != null) {
            b.putSerializable("IZ_SESSION", currentCustomerSession.customerId);
        }

        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void StreamFixtureListen(StreamFixture streamFixture, MediaDatum md, String kSession) {
        Log.d(TAG, "StreamFixtureListen");
        ((MainActivity) getActivity()).playStreamFeedAudio(md.getEntryId(), kSession, streamFixture);
    }

    @Override
    public void StreamLocked() {
        Log.d(TAG, "StreamLocked");

        // Decides what a locked stream needs. Logged-out users must sign in first; logged-in users
        // need a higher membership.
        if (!LoginManager.getInstance(mContext).getAuthMethod().isUserLoggedIn()) {
            //not logged in
            Intent intent = new Intent(getActivity(), GC2_AccountActivity.class);
            // Started for a result so that onActivityResult can reload the feed after a successful
            // login.
            startActivityForResult(intent, LAUNCH_ACCOUNT_ACTIVITY);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            //logged in, need to upgrade
            showPackagesDialog();
        }
    }

    @Override
    public void onRefresh() {
        if (streamPlayDataService != null) {
            streamPlayDataService.loadStreamPlay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LAUNCH_ACCOUNT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful login can unlock streams, so the feed is reloaded to redraw the
                // cards for the new session.
                onRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPackagesDialog() {
        String alertTitle = mContext.getString(R.string.packages_dialog_title);

        new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                .setTitle(alertTitle)
                .setMessage("Your current membership does not allow this media to play. Would you like to view packages?")
                .setPositiveButton("View Packages", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The packages page opens in a Chrome custom tab, keeping the user inside
                        // the app.
                        String packagesUrl = mContext.getString(R.string.stream_view_packages);
                        ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(Uri.parse(packagesUrl));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }


}
