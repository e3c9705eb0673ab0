/*
 * A Gson model of one news search hit: a Fields object whose title, date and slug each arrive as
 * lists, plus an optional ImageData. NewsSearch.Hits holds a list of these.
 */
package io.velbetia.gamechanger.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.velbetia.gamechanger.models.news.ImageData;
import java.util.List;

/**
 * One news search hit. Each field arrives as a list of values.
 */
public class Hit {

    @SerializedName("fields")
    @Expose
    private Fields fields;
    @SerializedName("imageData")
    @Expose
    private ImageData imageData;

    public Fields getFields() {
        return fields;
    }

    public ImageData getImageData() {
        return imageData;
    }

    /**
     * Each getter returns the raw list, which is null when the key is absent. A caller wanting one
     * value must read an element itself.
     */
    public static class Fields {
        @SerializedName("title")
        @Expose
        private List<String> title;
        /**
         * Maps the JSON key published_date to a camel-case Java field.
         */
        @SerializedName("published_date")
        @Expose
        private List<String> publishedDate;
        @SerializedName("slug")
        @Expose
        private List<String> slug;

        public List<String> getTitle() {
            return title;
        }

        public List<String> getPublishedDate() {
            return publishedDate;
        }

        public List<String> getSlug() {
            return slug;
        }
    }
}
