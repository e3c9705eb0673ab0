package io.velbetia.gamechanger.fragments.squads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.models.Player;

/**
 * The player's bio page: the position of the "PLAYER" argument. Its root is the NestedScrollView
 * that GC2_PlayerProfileTabsAdapter expects.
 */
public class PlayerBioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_tab_page, container, false);
        Player player = (Player) getArguments().getSerializable("PLAYER");
        ((TextView) view.findViewById(R.id.player_tab_text)).setText(player.getPosition());
        return view;
    }
}
