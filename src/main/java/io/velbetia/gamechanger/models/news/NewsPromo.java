/*
 * A Gson model of a promo block's data: title, description, button text, button link and an image.
 * NativeNewsActivity opens getButtonLink in a Chrome tab when the promo's link is tapped.
 */
package io.velbetia.gamechanger.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The widget data of a ClubPromoWidget.
 */
public class NewsPromo {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("buttonText")
    @Expose
    private String buttonText;
    @SerializedName("buttonLink")
    @Expose
    private String buttonLink;
    /**
     * A nested ImageData object, whose location gives the picture.
     */
    @SerializedName("image")
    @Expose
    private ImageData image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public ImageData getImage() {
        return image;
    }
}
