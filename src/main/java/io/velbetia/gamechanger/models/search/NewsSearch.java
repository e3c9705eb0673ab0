/*
 * A Gson model of a news search answer. hits holds the match count and the raw Hit list.
 * searchResults can also come from JSON, and its setter lets callers store News built from the
 * hits.
 */
package io.velbetia.gamechanger.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.velbetia.gamechanger.models.news.News;
import java.util.List;

/**
 * A news search answer: the hits and their count, and the results as News once mapped.
 */
public class NewsSearch {

    @SerializedName("hits")
    @Expose
    private Hits hits;
    @SerializedName("searchResults")
    @Expose
    private List<News> searchResults;

    public Hits getHits() {
        return hits;
    }

    public List<News> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<News> searchResults) {
        this.searchResults = searchResults;
    }

    public static class Hits {
        /**
         * A primitive int, so a missing found key reads as 0.
         */
        @SerializedName("found")
        @Expose
        private int found;
        @SerializedName("hit")
        @Expose
        private List<Hit> hit;

        public int getFound() {
            return found;
        }

        public List<Hit> getHit() {
            return hit;
        }
    }
}
