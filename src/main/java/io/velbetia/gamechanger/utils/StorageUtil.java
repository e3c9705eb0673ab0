package io.velbetia.gamechanger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velbetia.gamechanger.geofence.GeofenceLocation;
import io.velbetia.gamechanger.models.AppSettings;
import io.velbetia.gamechanger.models.Globals;
import io.velbetia.gamechanger.models.NewsCategory;
import io.velbetia.gamechanger.models.Player;
import io.velbetia.gamechanger.models.PromoOverlay;
import io.velbetia.gamechanger.models.RoverExperience;
import io.velbetia.gamechanger.models.Team;
import io.velbetia.gamechanger.models.match_centre.Fixture;
import io.velbetia.gamechanger.models.match_centre.ScorePrediction;
import io.velbetia.gamechanger.models.news.News;
import io.velbetia.gamechanger.models.potm.POTMData;
import io.velbetia.gamechanger.models.stream_amg_video.VideoFeed;
import io.velbetia.gamechanger.models.stream_play.StreamPlayFeed;
import io.velbetia.gamechanger.rewards.page_model.RewardsScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton over one SharedPreferences file opened in private mode. Each getter reads back
 * what its saver stored under a fixed key. Changing a key string makes earlier saved data
 * unreachable, and the getter then returns its default.
 */
public class StorageUtil {

    private static final String TAG = "StorageUtil";
    private static StorageUtil mInstance;
    /**
     * Static so the static promo-ID methods can reach it. It stays null until getInstance has run
     * once, so those methods must not be called before that.
     */
    private static Context mContext;
    private static String APP_SYSTEM_PREFS;

    private StorageUtil(Context ctx) {
        mContext = ctx;
    }

    /**
     * The first call fixes both the context and the file name, and contexts passed on later calls
     * are ignored. Synchronized so two threads racing on the first call still get a single
     * instance.
     */
    public static synchronized StorageUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StorageUtil(context);
            // The file name is the package name plus ".storage", e.g. "com.example.app" gives
            // "com.example.app.storage".
            APP_SYSTEM_PREFS = context.getPackageName() + ".storage";
        }
        return mInstance;
    }

    /**
     * Stores the string as given, without parsing it. It must be JSON for a list of
     * RoverExperience, or Gson throws when getRoverExperiences reads it. apply updates the
     * in-memory copy at once and writes to disk in the background, so a getter called right after
     * sees the new value.
     */
    public void saveRoverExperiences(String objectString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("ROVER_EXPERIENCES", objectString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<RoverExperience> getRoverExperiences(){
        String roverExperiencesString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        roverExperiencesString = sharedPref.getString("ROVER_EXPERIENCES", null);

        if(roverExperiencesString != null){
            // convert the string to a List of rover experiences and return
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, which List.class would
            // lose. Without it Gson would build maps instead of RoverExperience objects.
            Type roverExperienceListType = new TypeToken<List<RoverExperience>>(){}.getType();
            return gson.fromJson(roverExperiencesString, roverExperienceListType);
        }

        return null;
    }

    public void saveGeofenceLocations(String geofenceObjectString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("GEOFENCE_LOCATIONS", geofenceObjectString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<GeofenceLocation> getGeofenceLocations(){
        String geofenceLocationsString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        geofenceLocationsString = sharedPref.getString("GEOFENCE_LOCATIONS", null);

        if(geofenceLocationsString != null){
            // convert the string to a List of geofence locations and return
            Gson gson = new Gson();
            Type geofenceListType = new TypeToken<List<GeofenceLocation>>(){}.getType();
            return gson.fromJson(geofenceLocationsString, geofenceListType);
        }

        return null;
    }

    // default is System
    public void saveThemePreference(String theme){
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put theme in preferences
        prefEditor.putString("THEME_MODE", theme);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns "System" until a theme is saved. The stored value is returned as written, without
     * checking it against any set of modes.
     */
    public String getThemePreference() {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        return sharedPref.getString("THEME_MODE", "System");
    }

    public void saveAppSettings(String appSettingsString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("APP_SETTINGS", appSettingsString);

        // Save the prefs
        prefEditor.apply();

    }

    /**
     * Returns null when nothing has been saved. A new Gson is created on each call.
     */
    public AppSettings getAppSettings(){
        String appSettingsString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        appSettingsString = sharedPref.getString("APP_SETTINGS", null);

        if(appSettingsString != null){
            // convert the string to app settings and return
            Gson gson = new Gson();
            return gson.fromJson(appSettingsString, AppSettings.class);
        }

        return null;
    }

    public void saveGlobalVariables(String globalVariablesString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("GLOBAL_VARIABLES", globalVariablesString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public Globals getGlobalVariables(){
        String globalVariablesString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        globalVariablesString = sharedPref.getString("GLOBAL_VARIABLES", null);

        if(globalVariablesString != null){
            // convert the string to the global variables and return
            Gson gson = new Gson();
            return gson.fromJson(globalVariablesString, Globals.class);
        }

        return null;
    }

    public void saveShowSeasonSummary(boolean show) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put value in preferences
        prefEditor.putBoolean("SHOW_SEASON_SUMMARY", show);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Defaults to true, so the summary shows until false is saved. The other flags in this class
     * default to false.
     */
    public boolean getShowSeasonSummary() {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved value
        return sharedPref.getBoolean("SHOW_SEASON_SUMMARY", true);
    }

    public void saveSeasonEnded(boolean seasonEnded) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put value in preferences
        prefEditor.putBoolean("SEASON_ENDED", seasonEnded);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Reports false until a value is saved.
     */
    public boolean getSeasonEnded() {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved value
        return sharedPref.getBoolean("SEASON_ENDED", false);
    }

    public void saveTeamsListData(String teamsListDataString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("TEAMS_LIST", teamsListDataString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing is stored. Otherwise it returns only the teams whose getShowInApp
     * is true, so the result can be empty even when teams are stored. The full stored list is left
     * untouched.
     */
    public List<Team> getSavedTeamsListData() {
        String teamsListDataString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        teamsListDataString = sharedPref.getString("TEAMS_LIST", null);

        if (teamsListDataString != null) {
            // convert the string to a List of teams, keeping only those shown in the app
            Gson gson = new Gson();
            Type teamDataListType = new TypeToken<List<Team>>() {
            }.getType();

            List<Team> allTeams = gson.fromJson(teamsListDataString, teamDataListType);

            // A new list keeps the stored order of the shown teams, e.g. stored A (shown), B
            // (hidden), C (shown) gives [A, C].
            List<Team> teams = new ArrayList<>();

            for (Team team : allTeams) {
                if (team.getShowInApp()) {
                    teams.add(team);
                }
            }

            return teams;
        }

        return null;
    }

    public void saveFirstTimeSetup(boolean appSetup) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put value in preferences
        prefEditor.putBoolean("APP_SETUP", appSetup);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Reports false until a value is saved, so a fresh install counts as not set up.
     */
    public boolean getFirstTimeSetup() {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved value
        return sharedPref.getBoolean("APP_SETUP", false);
    }

    public void saveVideoSections(String videoSectionsString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("VIDEO_SECTIONS", videoSectionsString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Uses the same VideoFeed type as getVideoFeed but reads its own key, so the two never share
     * data.
     */
    public VideoFeed getVideoSections() {
        String videoSectionsString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        videoSectionsString = sharedPref.getString("VIDEO_SECTIONS", null);

        if (videoSectionsString != null) {
            // convert the string to a video feed and return
            Gson gson = new Gson();

            return gson.fromJson(videoSectionsString, VideoFeed.class);
        }

        return null;
    }

    public void saveVideoFeed(String videoFeedString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("VIDEO_FEED", videoFeedString);

        // Save the prefs
        prefEditor.apply();
    }

    public VideoFeed getVideoFeed() {
        String videoFeedString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        videoFeedString = sharedPref.getString("VIDEO_FEED", null);

        if (videoFeedString != null) {
            // convert the string to a video feed and return
            Gson gson = new Gson();

            return gson.fromJson(videoFeedString, VideoFeed.class);
        }

        return null;
    }

    public void saveNewsCategories(String newsCategoriesString) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("NEWS_CATEGORIES", newsCategoriesString);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<NewsCategory> getSavedNewsCategories() {

        String newsCategoriesString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        newsCategoriesString = sharedPref.getString("NEWS_CATEGORIES", null);

        if (newsCategoriesString != null) {
            // convert the string to a List of news categories and return
            Gson gson = new Gson();
            Type newsCategoryListType = new TypeToken<List<NewsCategory>>() {
            }.getType();

            return gson.fromJson(newsCategoriesString, newsCategoryListType);
        }

        return null;
    }

    public void saveFeaturedMatch(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("FEATURED_MATCH", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved or after removeFeaturedMatch.
     */
    public Fixture getFeaturedMatch() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("FEATURED_MATCH", null);

        if (data != null) {
            Gson gson = new Gson();
            return gson.fromJson(data, Fixture.class);
        }

        return null;
    }

    /**
     * Removes only the featured match. After this, getFeaturedMatch returns null.
     */
    public void removeFeaturedMatch() {
        mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE).edit().remove("FEATURED_MATCH").apply();
    }

    public void saveFixtureList(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("FIXTURE_LIST", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<Fixture> getFixtureList() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("FIXTURE_LIST", null);

        List<Fixture> fixtures = null;
        if (data != null) {
            Gson gson = new Gson();
            Type fixtureListType = new TypeToken<List<Fixture>>() {
            }.getType();
            fixtures = gson.fromJson(data, fixtureListType);
        }
        return fixtures;
    }

    /**
     * The key is "NEW_LIST" as written, and getNewsList must use the same spelling.
     */
    public void saveNewsList(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("NEW_LIST", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<News> getNewsList() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("NEW_LIST", null);

        List<News> news = null;
        if (data != null) {
            Gson gson = new Gson();
            Type newsListType = new TypeToken<List<News>>() {
            }.getType();
            news = gson.fromJson(data, newsListType);
        }
        return news;
    }

    public void setOnboardingComplete(boolean isComplete) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put value in preferences
        prefEditor.putBoolean("ONBOARDING_COMPLETE", isComplete);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Reports false until a value is saved.
     */
    public boolean isOnboardingComplete() {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved value
        return sharedPref.getBoolean("ONBOARDING_COMPLETE", false);
    }

    public void saveFeaturedNewsList(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("FEATURED_NEW_LIST", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Reads "FEATURED_NEW_LIST", kept apart from the plain news list. Returns null when nothing
     * has been saved.
     */
    public List<News> getFeaturedNewsList() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("FEATURED_NEW_LIST", null);

        List<News> news = null;
        if (data != null) {
            Gson gson = new Gson();
            Type newsListType = new TypeToken<List<News>>() {
            }.getType();
            news = gson.fromJson(data, newsListType);
        }
        return news;
    }

    /**
     * Unlike most savers here, this takes objects and serialises them itself. A null list is
     * stored as the JSON text "null", which reads back as null.
     */
    public void saveFavouritePlayers(List<Player> players) {
        Gson gson = new Gson();
        String data = gson.toJson(players);

        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("FAVOURITE_PLAYERS", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<Player> getFavouritePlayers() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("FAVOURITE_PLAYERS", null);

        List<Player> players = null;
        if (data != null) {
            Gson gson = new Gson();
            Type playersType = new TypeToken<List<Player>>() {
            }.getType();
            players = gson.fromJson(data, playersType);
        }
        return players;
    }

    public void saveStreamPlayFeed(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("STREAM_PLAY_FEED", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public StreamPlayFeed getStreamPlayFeed() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String data = mySharedPrefs.getString("STREAM_PLAY_FEED", null);


        if (data != null) {
            Gson gson = new Gson();
            return gson.fromJson(data, StreamPlayFeed.class);
        }
        return null;
    }

    /**
     * Serialises the list itself, so callers pass objects rather than a JSON string.
     */
    public void saveScorePredictions(List<ScorePrediction> scorePredictions) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("SCORE_PREDICTIONS", new Gson().toJson(scorePredictions));

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<ScorePrediction> getScorePredictions() {
        String scorePredictionsData = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        scorePredictionsData = sharedPref.getString("SCORE_PREDICTIONS", null);

        if(scorePredictionsData != null){
            // convert the string to a List of score predictions and return
            Gson gson = new Gson();
            Type scorePredictionsType = new TypeToken<List<ScorePrediction>>(){}.getType();
            return gson.fromJson(scorePredictionsData, scorePredictionsType);
        }

        return null;
    }

    public void saveSponsorLocations(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("SPONSOR_LOCATIONS", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a JSON object. The
     * parse error is only printed.
     */
    public JSONObject getSponsorLocationsJson() {
        // Get the preferences object
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        String sponsorLocationsData = mySharedPrefs.getString("SPONSOR_LOCATIONS", null);

        if (sponsorLocationsData != null) {
            try {
                return new JSONObject(sponsorLocationsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void savePromoOverlays(String data) {
        SharedPreferences mySharedPrefs = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = mySharedPrefs.edit();

        // Put data var in preferences
        prefEditor.putString("PROMO_OVERLAYS", data);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public List<PromoOverlay> getPromoOverlays(){
        String promoOverlayString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        promoOverlayString = sharedPref.getString("PROMO_OVERLAYS", null);

        if(promoOverlayString != null){
            // convert the string to a List of promo overlays and return
            Gson gson = new Gson();
            Type overlayListType = new TypeToken<List<PromoOverlay>>(){}.getType();
            return gson.fromJson(promoOverlayString, overlayListType);
        }

        return null;
    }

    /**
     * Static, but it relies on getInstance having set the context. The given set replaces the
     * whole stored set rather than adding to it.
     */
    public static void saveViewedPromoIDs(Set<String> promoIDs) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put string set in preferences
        prefEditor.putStringSet("VIEWED_PROMO_OVERLAY_IDS", promoIDs);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Never returns null: an empty new set stands in when nothing is stored. A set that is stored
     * comes from SharedPreferences, so treat it as read-only and pass a new set to
     * saveViewedPromoIDs.
     */
    public static Set<String> getViewedPromoIDs(){

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        Set<String> overlaysShown = sharedPref.getStringSet("VIEWED_PROMO_OVERLAY_IDS", null);

        if(overlaysShown == null)
            overlaysShown = new HashSet<>();

        return overlaysShown;
    }

    public void saveRewardsScreen(String screenData) {
        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Create a new preference editor
        SharedPreferences.Editor prefEditor = sharedPref.edit();

        // Put object string in preferences
        prefEditor.putString("REWARDS_SCREEN", screenData);

        // Save the prefs
        prefEditor.apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public RewardsScreen getRewardsScreen() {
        String rewardsScreenDataString = null;

        // Get the preferences object
        SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

        // Get the saved string
        rewardsScreenDataString = sharedPref.getString("REWARDS_SCREEN", null);

        if (rewardsScreenDataString != null) {
            // convert the string to a rewards screen and return
            Gson gson = new Gson();

            return gson.fromJson(rewardsScreenDataString, RewardsScreen.class);
        }

        return null;
    }

    /**
     * Looks up a player-of-the-match vote and can also record it. Returns true when a stored vote
     * has the same match, season and squad IDs, and then writes nothing. When no such vote exists
     * it appends potmData and returns true if submit is set, or returns false if submit is not
     * set. A null potmData always gives false.
     */
    public boolean POTMVoteSubmitted(POTMData potmData, boolean submit) {
        Gson gson = new Gson();

        if(potmData != null) {
            List<POTMData> potms = null;
            // Get the preferences object
            SharedPreferences sharedPref = mContext.getSharedPreferences(APP_SYSTEM_PREFS, Context.MODE_PRIVATE);

            // Get the saved string
            String potmDataString = sharedPref.getString("POTM_VOTES", null);

            if (potmDataString != null) {
                Type potmDataListType = new TypeToken<List<POTMData>>() {
                }.getType();
                potms = gson.fromJson(potmDataString, potmDataListType);

                for (POTMData vote : potms) {
                    if (vote.getMatchID().equals(potmData.getMatchID()) &&
                            vote.getSeasonID().equals(potmData.getSeasonID())) {
                        // A stored vote with the same match and season but a different squad does
                        // not count as found. With submit set, a further vote for that match is
                        // therefore appended alongside it.
                        if (vote.getSquadID().equals(potmData.getSquadID())) {
                            Log.d(TAG, "Vote found");
                            return true;
                        }
                    }
                }
            } else {
                // Starting from an empty list means the first submitted vote creates the
                // "POTM_VOTES" entry.
                potms = new ArrayList<>();
            }

            // With submit false this is only a lookup, and nothing is written.
            if (submit) {
                // Older entries are never removed or replaced, so the stored list grows by one for
                // each newly submitted vote.
                potms.add(potmData);

                // Create a new preference editor
                SharedPreferences.Editor editor = sharedPref.edit();

                // Put data var in preferences
                editor.putString("POTM_VOTES", gson.toJson(potms));

                // Save the prefs
                editor.apply();

                Log.d(TAG, "Vote recorded");
                return true;
            }
        }

        return false;
    }
}
