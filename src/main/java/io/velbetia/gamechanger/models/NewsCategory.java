/*
 * Gson model of a news category, holding its ID and its name. Both are null when missing from the
 * JSON.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news category, as saved under NEWS_CATEGORIES.
 */
public class NewsCategory {
    @SerializedName("newsCategoryID")
    @Expose
    private String newsCategoryID;
    @SerializedName("name")
    @Expose
    private String name;

    public String getNewsCategoryID() {
        return newsCategoryID;
    }

    public String getName() {
        return name;
    }
}
