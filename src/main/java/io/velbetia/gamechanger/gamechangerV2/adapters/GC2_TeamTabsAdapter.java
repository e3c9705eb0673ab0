/*
 * Maps each tab title to a team fragment for matches, table, squad or news, and hands each one the
 * same Team through its arguments. The pager reads titles from the list and uses the count fixed
 * at construction, and only the current page's fragment is resumed.
 */
package io.velbetia.gamechanger.gamechangerV2.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_MatchesFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_NewsFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_SquadFragment;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TableFragment;
import io.velbetia.gamechanger.models.Team;

import java.util.List;

public class GC2_TeamTabsAdapter extends FragmentStatePagerAdapter {

    private List<String> tabTypes = null;
    private int tabCount;
    /**
     * Kept so that each created fragment can receive it; it is stored as a Serializable under the
     * key "TEAM".
     */
    private Team team;

    public GC2_TeamTabsAdapter(@NonNull FragmentManager manager, List<String> tabList, Team team) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTypes = tabList;
        // As with the titles list, the size is captured once, so adding or removing titles later
        // would make getCount disagree with getPageTitle.
        this.tabCount = tabList.size();
        this.team = team;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTypes.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        Bundle args = new Bundle();

        switch(tabTypes.get(position)) {
            case "Matches":
                // Passing the team as an argument rather than through a field lets the fragment
                // read it back after the framework recreates it from saved state.
                args.putSerializable("TEAM", this.team);
                f = new GC2_MatchesFragment();
                f.setArguments(args);
                break;
            case "Table":
                args.putSerializable("TEAM", this.team);
                f = new GC2_TableFragment();
                f.setArguments(args);
                break;
            case "Squad":
                args.putSerializable("TEAM", this.team);
                f = new GC2_SquadFragment();
                f.setArguments(args);
                break;
            case "News":
                args.putSerializable("TEAM", this.team);
                f = new GC2_NewsFragment();
                f.setArguments(args);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
