/*
 * Sends Volley GET requests for a team's fixture list and for the featured match, parses the JSON
 * with Gson and reports to the Callback. A failure of either request goes to notifyError. The raw
 * featured-match response is also stored through StorageUtil before the Callback is called.
 */
package io.velbetia.gamechanger.gamechangerV2.data;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.util.List;

/**
 * Loads a team's fixtures and the featured match, which it saves for the next load of the
 * Latest tab. Answers arrive on the main thread.
 */
public class FixturesDataService {

    private final Callback callback;
    private final Context context;
    /**
     * One Gson instance serves every response this service parses.
     */
    private final Gson gson = new Gson();

    public FixturesDataService(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void getFixturesData(String teamId) {
        // fixtures_url gains a teamID query parameter, encoded by Uri.Builder; for team "t1" that
        // is teamID=t1.
        String url = Uri.parse(context.getString(R.string.fixtures_url)).buildUpon()
                .appendQueryParameter("teamID", teamId).build().toString();
        VolleyRequest.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.GET, url,
                response -> callback.notifyFixtures(gson.fromJson(response, new TypeToken<List<Fixture>>() {}.getType())),
                callback::notifyError));
    }

    public void updateFeaturedMatch() {
        VolleyRequest.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.GET,
                context.getString(R.string.featured_match_url),
                response -> {
                    // The raw JSON text is stored, not the parsed Fixture.
                    StorageUtil.getInstance(context).saveFeaturedMatch(response);
                    callback.notifyFeaturedMatch(gson.fromJson(response, Fixture.class));
                },
                callback::notifyError));
    }

    public interface Callback {
        void notifyFixtures(List<Fixture> feed);

        void notifyFeaturedMatch(Fixture feed);

        void notifyError(VolleyError error);
    }
}
