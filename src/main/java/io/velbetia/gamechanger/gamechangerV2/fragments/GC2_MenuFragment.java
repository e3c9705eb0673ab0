/*
 * Shows a grid of menu options loaded from a raw JSON resource whose id arrives in the
 * MENU_RESOURCE argument. Gson parses the file into MenuOption objects. Hero options span both
 * columns and all others take one column. A click logs an analytics event, then either opens a
 * named detail fragment through MainActivity or, when no fragment is named, opens the option's
 * link in a Chrome tab.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.fragments.ShopFragmentV2;
import io.velbetia.gamechanger.fragments.SocialLinksFragment;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_MenuAdapter;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.models.MenuOption;
import io.velbetia.gamechanger.v2.fragments.TicketsFragmentV2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class GC2_MenuFragment extends BaseFragment implements GC2_MenuAdapter.OnClickListener{
    private static final String TAG = "GC2_MenuFragment";

    private View view;

    private Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.gc2_fragment_menu, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        // Read the menu data from the bundle and display in a RecyclerView
        Bundle bundle = this.getArguments();

        // With no arguments, or a resource id of 0, nothing is loaded and the grid stays empty.
        if(bundle != null) {
            // Read the menu resource id
            int menuResource = bundle.getInt("MENU_RESOURCE", 0);

            if(menuResource != 0){
                loadMenuData(menuResource);
            }
        }

    }

    /**
     * Reads the whole resource into a buffer sized by available(), decodes it as UTF-8 and parses
     * it as a List of MenuOption. An IOException is only printed, so the menu then shows nothing.
     */
    private void loadMenuData(int menuResource){
        String json = null;

        try {
            // Open the menu file
            InputStream is = mContext.getResources().openRawResource(menuResource);

            // Read the file content into a buffer
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json= new String(buffer, "UTF-8");

            // Use Gson to convert the JSON to a list of MenuOption objects
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<MenuOption> at runtime,
            // which Gson needs to build MenuOption elements.
            List<MenuOption> menuOptions = gson.fromJson(json, new TypeToken<List<MenuOption>>(){}.getType());

            // Show the parsed menu options
            displayMenu(menuOptions);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void displayMenu(List<MenuOption> menuOptions){
        // A null list leaves the RecyclerView without an adapter.
        if(menuOptions != null){
            RecyclerView menuRecycler = view.findViewById(R.id.menu_recycler);
            final GC2_MenuAdapter menuAdapter = new GC2_MenuAdapter(mContext, this);

            // Configure RecyclerView
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            menuRecycler.setLayoutManager(layoutManager);
            // The span lookup asks the adapter for each position's view type, so it must be the
            // same adapter that is set on the RecyclerView below.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A hero spans the full width, all others take one column
                    switch (menuAdapter.getItemViewType(position)) {
                        case GC2_MenuAdapter.TYPE_HERO:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });

            // Options are added in file order, and isHero picks the add method and with it the
            // span the item gets.
            for (MenuOption option : menuOptions) {
                if(option.isHero()){
                    menuAdapter.addHero(option);
                }else{
                    menuAdapter.addItem(option);
                }
            }

            // Setup RecyclerView
            menuRecycler.setAdapter(menuAdapter);
        }
    }

    //
    // Implementation for GC2_MenuAdapter.OnClickListener
    //

    @Override
    public void onMenuOptionClicked(MenuOption menuOption) {
        // Report menu selection
        HashMap<String, String> analyticParams = new HashMap<>();
        // The option title is sent as Menu_Title with every selection, before the action is taken.
        analyticParams.put("Menu_Title", menuOption.getTitle());
        AnalyticsManager.getInstance(mContext).sendEvent("Menu_Item_Selected", analyticParams);

        // A named fragment takes precedence over a link. A fragment name that matches none of the
        // cases does nothing, and the link is then not opened either.
        if (menuOption.getFragment() != null) {
            // Load a menu fragment based on the fragment parameter
            switch (menuOption.getFragment()) {
                // These casts require the host activity to be a MainActivity. Each case passes the
                // new fragment with its class name as the tag.
                case "SocialLinksFragment":
                    // Launch the Social Links fragment
                    ((MainActivity) getActivity()).onLoadDetailFragment(new SocialLinksFragment(), "SocialLinksFragment");
                    break;

                case "TicketsFragmentV2":
                    // Launch the Tickets Fragment
                    ((MainActivity) getActivity()).onLoadDetailFragment(new TicketsFragmentV2(), "TicketsFragmentV2");
                    break;

                case "ShopFragmentV2":
                    // Launch the Shop Fragment
                    ((MainActivity) getActivity()).onLoadDetailFragment(new ShopFragmentV2(), "ShopFragmentV2");
                    break;
                
                case "GC2_NewsHomeFragment":
                    // Launch the News Fragment
                    ((MainActivity) getActivity()).onLoadDetailFragment(new GC2_NewsHomeFragment(), "GC2_NewsHomeFragment");
                    break;

            }
        }
        else if(menuOption.getLink() != null) {
            // Open the menu item's website URL in a Chrome tab
            ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(Uri.parse(menuOption.getLink()));
        }
    }
}
