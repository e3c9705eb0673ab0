/*
 * A Gson model of the stream feed: a list of StreamFixture objects.
 */
package io.velbetia.gamechanger.models.stream_play;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * The fixtures with live or upcoming streams.
 */
public class StreamPlayFeed {

    /**
     * Defaults to an empty list, so a feed without this key yields no fixtures instead of null.
     */
    @SerializedName("streamFixtures")
    @Expose
    private List<StreamFixture> streamFixtures = new ArrayList<>();

    public List<StreamFixture> getStreamFixtures() {
        return streamFixtures;
    }
}
