package io.velbetia.gamechanger.fragments.squads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.velbetia.gamechanger.R;

/**
 * The player's stats page. No stats data is served yet, so the page stays empty; its root is the
 * NestedScrollView that GC2_PlayerProfileTabsAdapter expects.
 */
public class PlayerStatsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_tab_page, container, false);
    }
}
