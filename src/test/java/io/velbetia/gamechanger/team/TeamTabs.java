package io.velbetia.gamechanger.team;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.TestSupport;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.constants.FragmentTypes;
import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_TeamTabsFragment;

/** The Team tab of a started app: its spinner, its tabs and the pages of the selected team. */
final class TeamTabs {

    final GC2_TeamTabsFragment fragment;

    private TeamTabs(GC2_TeamTabsFragment fragment) {
        this.fragment = fragment;
    }

    /** Selects the bottom tab Team (code 2) and waits for its team tabs. */
    static TeamTabs open(MainActivity activity) {
        TestSupport.bottomTabs(activity).getTabAt(1).select();
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(FragmentTypes.GC2_MAIN);
        TeamTabs[] team = new TeamTabs[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (f instanceof GC2_TeamTabsFragment && f.getView() != null) {
                    team[0] = new TeamTabs((GC2_TeamTabsFragment) f);
                }
            }
            return team[0] != null && team[0].tabs().getTabCount() > 0;
        });
        return team[0];
    }

    /** The row at the position, as the list's adapter binds it (rows off screen included). */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    Spinner spinner() {
        return fragment.getView().findViewById(R.id.matches_team_spinner);
    }

    TabLayout tabs() {
        return fragment.getView().findViewById(R.id.tabs);
    }

    ViewPager pager() {
        return fragment.getView().findViewById(R.id.viewpager);
    }

    /** Picks the team as a user does: the one-argument setSelection would also call the listener at once here. */
    void selectTeam(int position, int tabCount) {
        spinner().setSelection(position, false);
        TestSupport.idleUntil(() -> tabs().getTabCount() == tabCount);
    }

    /** Selects the tab and waits for its page. */
    <T extends Fragment> T selectTab(int index, Class<T> type) {
        tabs().getTabAt(index).select();
        return current(type);
    }

    /** Waits until the current page (the one page that is resumed) is of this type. */
    <T extends Fragment> T current(Class<T> type) {
        Object[] page = new Object[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.isResumed()) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return type.cast(page[0]);
    }
}
