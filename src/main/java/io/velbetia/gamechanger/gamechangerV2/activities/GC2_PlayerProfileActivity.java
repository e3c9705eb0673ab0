/*
 * Shows one player's profile screen from a Player and team ID passed in the launching Intent.
 * onCreate reads those extras and checks the saved teams to see whether stats should be hidden. It
 * then fills in the header (image, name, shirt number, favourite star and an optional
 * shirt-purchase button) and builds the tab pager. Last, it schedules the bottom sheet's peek
 * height. hidePlayerStats and teamID are set in onCreate before setupPlayerDetailTabs reads them,
 * so that call must stay after the team lookup.
 */
package io.velbetia.gamechanger.gamechangerV2.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.BaseActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_PlayerProfileTabsAdapter;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.utils.StorageUtil;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view fields are only assigned inside the null check in onCreate, so they stay null when
 * either Intent extra is missing.
 */
public class GC2_PlayerProfileActivity extends BaseActivity {
    private static final String TAG = "PlayerProfile";

    private AppCompatTextView toolbarPlayerName;
    private AppCompatImageButton backButton;
    private Player player;
    private AppCompatImageView playerImage;
    private AppCompatTextView playerFirstName;
    private AppCompatTextView playerSurname;
    private AppCompatTextView playerNumber;
    private AppCompatImageView playerFavStar;
    /**
     * Starts false and is only ever switched to true by the team lookup in onCreate; nothing
     * resets it.
     */
    private boolean hidePlayerStats;
    private FloatingActionButton playerKitButton;
    private FrameLayout bottomSheet;

    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private String teamID;

    /**
     * Holds the application context, which is used for storage lookups, resources and launching
     * the browser tab.
     */
    private Context mContext;

    /**
     * Android builds activities through a public no-argument constructor, so this must remain.
     */
    public GC2_PlayerProfileActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc2_activity_player_profile);

        // The application context outlives this activity, so callbacks that hold it do not keep
        // the activity alive.
        mContext = getApplicationContext();

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isLandscapeAllowed = getResources().getBoolean(R.bool.landscape_allowed);

        // Restrict to portrait unless this is a tablet with landscape allowed
        if (!isTablet || !isLandscapeAllowed) {
            // Only a tablet whose resources also allow landscape escapes the lock; for example, a
            // tablet with landscape_allowed false is still forced to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Shirt CTA button, hidden by default but made available if it is needed.
        playerKitButton = findViewById(R.id.player_detail_shirt);
        // The button stays hidden unless the player profile data has a primary retail link.
        playerKitButton.setVisibility(View.GONE);

        // Get the back button and action it.
        backButton = findViewById(R.id.toolbar_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar button and the system back key
                // behave the same way.
                onBackPressed();
            }
        });

        // Get the incoming intent
        Intent i = getIntent();

        // Get the player object
        player = (Player) i.getSerializableExtra("PLAYER");
        teamID = i.getStringExtra("TEAM_ID");

        // When either extra is missing, the whole block is skipped. The screen then keeps its
        // layout defaults with the shirt button hidden, and only the back button is active.
        if (player != null && teamID != null) {
            // Determine if the team opted out of viewing player stats
            List<Team> teamsList = StorageUtil.getInstance(mContext).getSavedTeamsListData();
            // Every saved team is scanned, and a matching team whose flag is true sets
            // hidePlayerStats. A null flag counts as not hidden.
            for (Team t : teamsList) {
                if (t.getTeamID().equals(teamID)) {
                    if (t.getHidePlayerStats() != null && t.getHidePlayerStats()) {
                        hidePlayerStats = true;
                    }
                }
            }

            // Get the image and populate
            playerImage = findViewById(R.id.player_detail_image);

            // On tablets, FIT_END keeps the whole image and aligns it to the end of the view. On
            // phones, CENTER_CROP fills the view and trims the overflow.
            if (isTablet) {
                playerImage.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                playerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            // With no profile data, the image view keeps whatever the layout supplies, and no
            // placeholder is set.
            if (player.getPlayerProfileData() != null) {
                // Set up for retailer profile button action
                if (player.getPlayerProfileData().getPrimaryRetailLink() != null) {
                    // 'Buy this shirt button (primary retail link)
                    playerKitButton.setVisibility(View.VISIBLE);

                    playerKitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "Buy shirt link");

                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
                            CustomTabsIntent cti = builder.build();
                            // Starting an activity from an application context rather than an
                            // activity context requires FLAG_ACTIVITY_NEW_TASK.
                            cti.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            cti.launchUrl(mContext, Uri.parse(player.getPlayerProfileData().getPrimaryRetailLink()));
                        }
                    });
                }

                // Glide call to fetch image and show on the image view.
                if (player.getPlayerProfileData().getSquadImageKey() != null) {
                    // The key is appended directly to the base handler URL from resources, with no
                    // separator added.
                    String url = mContext.getString(R.string.image_handler_url)
                            + player.getPlayerProfileData().getSquadImageKey();
                    Log.d(TAG, url);

                    Glide.with(this).load(url)
                            .dontAnimate()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Called on both failure and success, so any postponed enter
                                    // transition is released either way instead of waiting for the
                                    // image.
                                    supportStartPostponedEnterTransition();
                                    // Returning false lets Glide carry on with its default
                                    // handling, so on success the drawable is still set into
                                    // playerImage.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    supportStartPostponedEnterTransition();
                                    return false;
                                }
                            })
                            .into(playerImage);
                } else {
                    // With a profile but no squad image key, a bundled placeholder is shown
                    // instead of a network load.
                    playerImage.setImageResource(R.drawable.squad_placeholder);
                }
            }

            // Get first name
            playerFirstName = findViewById(R.id.player_detail_firstname);

            // Get surname
            playerSurname = findViewById(R.id.player_detail_surname);

            // Get favourite star
            playerFavStar = findViewById(R.id.player_detail_favourite_star);

            // Set first name and surname based on whether or not there is a known name set.
            if (player.getKnownName() != null) {
                // A known name replaces the two-part name. The first-name view is hidden and
                // cleared, and the known name goes in the surname slot.
                playerFirstName.setVisibility(View.GONE);
                playerFirstName.setText("");
                playerSurname.setText(player.getKnownName());
            } else {
                playerFirstName.setVisibility(View.VISIBLE);
                playerFirstName.setText(player.getFirstName());
                playerSurname.setText(player.getSurname());
            }

            // Hidden first, then shown only if some stored favourite has the same player ID.
            playerFavStar.setVisibility(View.GONE);

            List<Player> favList = StorageUtil.getInstance(mContext).getFavouritePlayers();

            // A null favourites list is treated the same as an empty one, so the star stays
            // hidden.
            if (favList != null) {
                for (Player p : favList) {
                    if (p.getPlayerID().equals(player.getPlayerID())) {
                        playerFavStar.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Get the number.
            playerNumber = findViewById(R.id.player_detail_number);
            playerNumber.setText(player.getShirtNumber());

            // Bottom sheet
            bottomSheet = findViewById(R.id.player_detail_shirt_bottom_sheet);

            // Get tab pager stuff in place ready for the player stats.
            tabLayout = findViewById(R.id.tabs);
            viewPager = findViewById(R.id.viewpager);

            // Runs after the team lookup above, which set hidePlayerStats.
            setupPlayerDetailTabs(player);

            setBottomSheetPeek(bottomSheet);
        }
    }

    private void setBottomSheetPeek(FrameLayout bottomSheet) {
        // The no-argument Handler binds to the looper of the current thread, here the main thread,
        // so the runnable runs on the UI thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs about 10 ms after posting, once onCreate has returned. The dimension is
                // converted to pixels and truncated to int, so 120.75 px becomes a 120 px peek.
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setPeekHeight((int) mContext.getResources().getDimension(R.dimen.gc2_player_profile_bottom_sheet_peek));
            }
        }, 10);
    }

    private void setupPlayerDetailTabs(Player player) {
        // The tab titles passed to the adapter; the tab count and pager pages follow this array's
        // length.
        String[] detailTabs = new String[]{"Videos", "Articles"};

        // If the team has opted out of seeing stats, remove the stats tab.
        if (hidePlayerStats) {
            detailTabs = removeStatsTab(detailTabs);
        }

        //Remove all tabs in case they've already been added, if so, we WANT them removed.
        tabLayout.removeAllTabs();
        for (int i = 0; i < detailTabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        // The same player and team ID the activity received are handed to the adapter, which
        // passes them on to the tab pages.
        Bundle args = new Bundle();
        args.putSerializable("PLAYER", player);
        args.putString("TEAM_ID", teamID);

        GC2_PlayerProfileTabsAdapter tabsAdapter = new GC2_PlayerProfileTabsAdapter(getSupportFragmentManager(), detailTabs, args);
        viewPager.setAdapter(tabsAdapter);
        // Page swipes move the tab indicator, and the selected listener below moves the pager when
        // a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED splits the tab strip's width equally among the tabs instead of letting them
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps directly to page index, so with two titles, tab 1 shows page
                // 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private String[] removeStatsTab(String[] detailTabs) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
        // remove would throw.
        List<String> tabs = new ArrayList<>(Arrays.asList(detailTabs));
        // Removes only the first element exactly equal to " Stats ", including the surrounding
        // spaces; any other spelling is left in place.
        tabs.remove(" Stats ");
        return tabs.toArray(new String[0]);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context routes view inflation for this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

}
