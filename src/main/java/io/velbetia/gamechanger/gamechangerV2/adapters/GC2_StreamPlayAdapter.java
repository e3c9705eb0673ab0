/*
 * Builds a mixed streaming list of live fixtures, headers, upcoming fixtures and login boxes from
 * calls that only append. Each add method appends one entry to mData and records its index in the
 * set for its row type, so the display order is exactly the order of the add calls.
 * getItemViewType looks the position up in those sets, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder passes fixtures to their holders. The click listener
 * given at construction is handed to the live, upcoming and login-box holders.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.HeaderViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.LiveFixtureViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.LoginBoxViewHolder;
import io.velbetia.gamechanger.gamechangerV2.view_holders.streaming.UpcomingFixtureViewHolder;
import io.velbetia.gamechanger.models.stream_play.MediaDatum;
import io.velbetia.gamechanger.models.stream_play.StreamFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GC2_StreamPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "StreamPlayAdapter";
    private static final int TYPE_LIVE_FIXTURE = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_UPCOMING_FIXTURE = 2;
    private static final int TYPE_LOGIN_BOX = 3;
    private ClickListener mCallback;
    /**
     * Holds a StreamFixture for fixture rows and a null placeholder for header and login-box rows,
     * so an index here lines up with the adapter position.
     */
    private List<Object> mData = new ArrayList<>();

    /**
     * The four index sets stay correct only while entries are appended; inserting into or removing
     * from mData would shift positions and leave these indices pointing at the wrong rows. Each
     * index lands in exactly one set, because each add call records only the index it just
     * created.
     */
    private TreeSet<Integer> TYPE_LIVE_FIXTURE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_HEADER_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_UPCOMING_FIXTURE_SET = new TreeSet<>();
    private TreeSet<Integer> TYPE_LOGIN_BOX_SET = new TreeSet<>();
    private Context mContext;

    public GC2_StreamPlayAdapter(Context context, ClickListener listener) {
        this.mContext = context;
        this.mCallback = listener;
    }

    public void addLiveFixture(StreamFixture fixture) {
        mData.add(fixture);
        // For example, after addHeader and then addLiveFixture, mData has two entries and 1 is
        // stored here, so position 1 is reported as a live fixture.
        TYPE_LIVE_FIXTURE_SET.add(mData.size() - 1);
        // Refreshes the whole list rather than just the inserted item; every add method does the
        // same.
        notifyDataSetChanged();
    }

    public void addHeader() {
        // The header has no data of its own, so null keeps the indices in step with the rows.
        mData.add(null);
        TYPE_HEADER_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addUpcomingFixture(StreamFixture fixture) {
        mData.add(fixture);
        TYPE_UPCOMING_FIXTURE_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addLoginBox() {
        mData.add(null);
        TYPE_LOGIN_BOX_SET.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {
            case TYPE_LIVE_FIXTURE:
                view = inflater.inflate(R.layout.gc2_streaming_live_fixture, parent, false);
                // Holders get the adapter's context rather than the parent's, along with the
                // shared listener; the header holder is the only one built without a listener.
                return new LiveFixtureViewHolder(mContext, view, mCallback);
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.gc2_streaming_header, parent, false);
                return new HeaderViewHolder(mContext, view);
            case TYPE_UPCOMING_FIXTURE:
                view = inflater.inflate(R.layout.gc2_streaming_upcoming_fixture, parent, false);
                return new UpcomingFixtureViewHolder(mContext, view, mCallback);
            case TYPE_LOGIN_BOX:
                view = inflater.inflate(R.layout.gc2_streaming_login_box, parent, false);
                return new LoginBoxViewHolder(mContext, view, mCallback);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and login boxes have nothing to bind
        switch (holder.getItemViewType()) {
            case TYPE_LIVE_FIXTURE:
                LiveFixtureViewHolder liveHolder = (LiveFixtureViewHolder) holder;
                // The cast holds because only addLiveFixture and addUpcomingFixture record indices
                // in the two fixture sets, and both store a StreamFixture.
                StreamFixture liveFixture = (StreamFixture) mData.get(position);
                liveHolder.bind(liveFixture);
                break;
            case TYPE_UPCOMING_FIXTURE:
                UpcomingFixtureViewHolder upcomingHolder = (UpcomingFixtureViewHolder) holder;
                StreamFixture upcomingFixture = (StreamFixture) mData.get(position);
                upcomingHolder.bind(upcomingFixture);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The sets are checked in a fixed order, but because each index sits in only one set, that
        // order does not change the answer.
        if (TYPE_LIVE_FIXTURE_SET.contains(position)) {
            return TYPE_LIVE_FIXTURE;
        } else if (TYPE_HEADER_SET.contains(position)) {
            return TYPE_HEADER;
        } else if (TYPE_UPCOMING_FIXTURE_SET.contains(position)) {
            return TYPE_UPCOMING_FIXTURE;
        } else if (TYPE_LOGIN_BOX_SET.contains(position)) {
            return TYPE_LOGIN_BOX;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface ClickListener {
        void StreamFixtureWatch(StreamFixture streamFixture, MediaDatum mediaDatum, String accessToken);

        void StreamFixtureListen(StreamFixture streamFixture, MediaDatum mediaDatum, String accessToken);

        void StreamLocked();
    }
}
