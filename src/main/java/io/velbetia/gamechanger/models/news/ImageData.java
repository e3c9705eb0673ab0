/*
 * A Gson model of one image. It is Serializable, so objects that hold it can still be serialized.
 */
package io.velbetia.gamechanger.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An image; location is its absolute address.
 */
public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("location")
    @Expose
    private String location;

    public String getLocation() {
        return location;
    }
}
