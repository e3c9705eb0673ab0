/*
 * Gson model of one option in a menu grid: a title, the fragment to open or a link, a hero flag,
 * and text values for the background colour, background image and icon.
 */
package io.velbetia.gamechanger.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a menu grid read from res/raw. backgroundColor is "#RRGGBB"; backgroundImage and icon
 * name a mipmap and a drawable.
 */
public class MenuOption {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("fragment")
    @Expose
    private String fragment;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * A primitive, so it defaults to false when the JSON omits it, while the String fields default
     * to null.
     */
    @SerializedName("hero")
    @Expose
    private boolean hero;
    /**
     * Kept as text; turning it into a colour is left to the caller.
     */
    @SerializedName("backgroundColor")
    @Expose
    private String backgroundColor;
    @SerializedName("backgroundImage")
    @Expose
    private String backgroundImage;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getFragment() {
        return fragment;
    }

    public String getLink() {
        return link;
    }

    public boolean isHero() {
        return hero;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getIcon() {
        return icon;
    }
}
