/*
 * Shows a purchase menu read from a bundled JSON resource as a two-column grid and handles taps on
 * its entries. The layout is inflated in onCreateView, and onActivityCreated then loads the data,
 * so the stored root view already exists when the recycler is looked up. Each tap is logged to
 * analytics and then opens either a detail fragment through the host activity or a web link in a
 * Chrome tab.
 */
package io.velbetia.gamechanger.gamechangerV2.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.activities.MainActivity;
import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.fragments.SocialLinksFragment;
import io.velbetia.gamechanger.gamechangerV2.adapters.GC2_MenuAdapter;
import io.velbetia.gamechanger.helpers.AnalyticsManager;
import io.velbetia.gamechanger.helpers.ChromeTabLauncher;
import io.velbetia.gamechanger.models.MenuOption;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GC2_BuyFragment extends BaseFragment implements GC2_MenuAdapter.OnClickListener {
    private static final String TAG = "GC2_MoreFragment";
    private Context mContext;
    /**
     * Root of the inflated layout, kept so displayMenu can find the recycler in it.
     */
    private View view;

    public GC2_BuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflate the layout for this fragment
        view = layoutInflater.inflate(R.layout.gc2_fragment_buy, viewGroup, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored here because both menu loading and click handling need it.
        mContext = getContext();
        loadMenuData();
    }

    /**
     * Reads the whole raw resource into a buffer sized by available(), decodes it as UTF-8 and
     * lets Gson build the option list. If an IOException occurs, the stack trace is printed and no
     * menu is shown.
     */
    private void loadMenuData() {
        try {
            Resources res = mContext.getResources();
            InputStream is = res.openRawResource(R.raw.gc2_buy_menu_data);
            int size = is.available();
            byte[] buf = new byte[size];
            is.read(buf);
            is.close();
            String jsonString = new String(buf, "UTF-8");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<MenuOption> type, which a
            // plain class literal cannot express.
            Type type = new TypeToken<List<MenuOption>>() {
            }.getType();
            List<MenuOption> menuData = gson.fromJson(jsonString, type);

            displayMenu(menuData);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void displayMenu(List<MenuOption> menuData) {
        // Gson returns null for empty input, and in that case the recycler is left without an
        // adapter.
        if (menuData != null) {
            RecyclerView menuRecycler = view.findViewById(R.id.menu_recycler);
            final GC2_MenuAdapter menuAdapter = new GC2_MenuAdapter(mContext, this);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            menuRecycler.setLayoutManager(layoutManager);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A hero fills both columns of the 2-column grid; every other type takes
                    // one column, so those items sit in pairs.
                    switch (menuAdapter.getItemViewType(position)) {
                        case GC2_MenuAdapter.TYPE_HERO:
                            return 2;
                        default:
                            return 1;

                    }
                }
            });
            // Entries keep the order of the JSON file and are split into heroes and ordinary
            // items.
            for (MenuOption option : menuData) {
                if (option.isHero()) {
                    menuAdapter.addHero(option);
                } else {
                    menuAdapter.addItem(option);
                }

            }
            // The adapter is attached only after every option has been added.
            menuRecycler.setAdapter(menuAdapter);
        }
    }

    @Override
    public void onMenuOptionClicked(MenuOption option) {
        // The event is sent before navigation, so it is logged even when the tap leads nowhere.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("Menu_Title", option.getTitle());
        AnalyticsManager.getInstance(mContext).sendEvent("Menu_Item_Selected", eventParams);
        // A fragment name takes precedence over a link. A name not matched below does nothing, and
        // an option with neither field only produces the analytics event.
        if (option.getFragment() != null) {
            switch (option.getFragment()) {
                // Assumes the host activity is a MainActivity.
                case "GC2_NewsHomeFragment":
                    ((MainActivity)getActivity()).onLoadDetailFragment(new GC2_NewsHomeFragment(), "GC2_NewsHomeFragment");
                    break;
                case "SocialLinksFragment":
                    ((MainActivity)getActivity()).onLoadDetailFragment(new SocialLinksFragment(), "SocialLinksFragment");
                    break;
            }
        } else if (option.getLink() != null){
            // The link string is parsed into a Uri and handed to the launcher for the current
            // activity.
            ChromeTabLauncher.getInstance(getActivity()).launchChromeTab(Uri.parse(option.getLink()));
        }
    }
}
