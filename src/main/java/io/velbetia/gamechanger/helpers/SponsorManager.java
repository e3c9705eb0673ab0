package io.velbetia.gamechanger.helpers;

import android.content.Context;

import com.google.gson.Gson;

import io.velbetia.gamechanger.models.Sponsor;
import io.velbetia.gamechanger.utils.StorageUtil;

import org.json.JSONObject;

/**
 * Looks up the sponsor of a location of the app in the saved SPONSOR_LOCATIONS.
 */
public class SponsorManager {

    private static SponsorManager mInstance;
    private final Context mContext;

    private SponsorManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SponsorManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SponsorManager(context);
        }
        return mInstance;
    }

    /** The sponsor of that location, or null when it has none. */
    public Sponsor getSponsor(String locationKey) {
        JSONObject locations = StorageUtil.getInstance(mContext).getSponsorLocationsJson();
        if (locations == null || locations.optJSONObject(locationKey) == null) {
            return null;
        }
        return new Gson().fromJson(locations.optJSONObject(locationKey).toString(), Sponsor.class);
    }
}
