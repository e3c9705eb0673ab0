/*
 * Shows the saved teams in a dropdown and, for the team picked, rebuilds a tab strip and a swiping
 * pager of that team's pages. onActivityCreated reads the saved team list, fills the spinner with
 * the team names and sets a selection listener. Each selection calls setSelectedTeamTabs, which
 * chooses the tab titles and builds a fresh pager adapter, and then setTabLayout, which resets the
 * strip, binds it to the pager and jumps to a starting tab. The last chosen tab index is kept in a
 * field, so a new team opens on that same tab when it has one.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.gamechangerV2.activities.GC2_AccountActivity;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_TeamTabsAdapter;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.utils.StorageUtil;
import io.velbetia.gamechanger.widgets.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GC2_TeamTabsFragment extends BaseFragment {

    private static final String TAG = "Matches";

    /**
     * Set in onCreateView and used for every later view lookup, so the lookups only work after
     * inflation.
     */
    private View view;
    private Context mContext;

    private List<Team> teamList;
    private AppCompatSpinner teamSpinner;

    private int selectedTeamIndex = 0;
    /**
     * Written by the tab listener and read as the starting tab on the next team switch.
     */
    private int selectedTab = 0;

    /**
     * The order these titles are added in setSelectedTeamTabs fixes each page's position in the
     * pager.
     */
    public static final String TAB_MATCHES = "Matches";
    public static final String TAB_TABLE = "Table";
    public static final String TAB_SQUAD = "Squad";
    public static final String TAB_NEWS = "News";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gc2_fragment_team_tabs, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the inflated view, which onCreateView has already set by this point.
        setupAccountButton();

        mContext = getContext();
        // The spinner positions follow this list's order, so a position is also an index into
        // teamList.
        teamList = StorageUtil.getInstance(mContext).getSavedTeamsListData();

        List<String> teamNames = new ArrayList<>();

        // Names are added in list order, so spinner position n names teamList.get(n).
        for (Team team : teamList) {
            teamNames.add(team.getTeamName());
        }

        teamSpinner = view.findViewById(R.id.matches_team_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.gc2_simple_spinner_item, teamNames);
        adapter.setDropDownViewResource(R.layout.gc2_simple_spinner_dropdown_item);
        teamSpinner.setAdapter(adapter);

        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTeamIndex = position;
                setSelectedTeamTabs(teamList.get(selectedTeamIndex));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupAccountButton() {
        AppCompatImageButton accountButton = view.findViewById(R.id.toolbar_account);
        accountButton.setVisibility(View.VISIBLE);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GC2_AccountActivity.class);
                startActivity(intent);
                // Called after startActivity so the slide animation applies to the account
                // screen's opening.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            }
        });
    }



    /**
     * Three tabs are always added and News is added only when the team has a news category, so a
     * team has either 3 or 4 pages.
     */
    private void setSelectedTeamTabs(Team team) {

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(TAB_MATCHES);
        tabTitles.add(TAB_TABLE);
        tabTitles.add(TAB_SQUAD);

        if (team.getNewsCategory() != null) {
            tabTitles.add(TAB_NEWS);
        }

        // A new adapter is built on every team change, using the child fragment manager because
        // these pages live inside this fragment.
        FragmentStatePagerAdapter adapter = new GC2_TeamTabsAdapter(getChildFragmentManager(), tabTitles, team);
        setTabLayout(tabTitles, adapter, selectedTab);

    }

    private void setTabLayout(final List<String> tabTitles, FragmentStatePagerAdapter adapter, int startingTab) {

        final CustomTabLayout tabLayout = view.findViewById(R.id.tabs);
        // Clears the tabs left by the previous team before new ones are added.
        tabLayout.removeAllTabs();
        // The listeners of the previous team's pager go with it
        tabLayout.clearOnTabSelectedListeners();

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab( tabLayout.newTab() );
        }

        final ViewPager viewPager = view.findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);
        // Removes the previous page-change listeners so each rebuild leaves exactly one listener
        // on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Posted with zero delay so the jump runs after the current pass has finished with the new
        // adapter. The start tab is clamped: if Squad (2) was last chosen, a 3-tab team opens on
        // Squad, but a stored News (3) on a team with 3 tabs falls back to 0. The jump is made
        // without animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null && viewPager != null) {
                    int tab = startingTab < tabTitles.size() ? startingTab : 0;
                    viewPager.setCurrentItem(tab, false);}
            }
        }, 0);
    }

}
