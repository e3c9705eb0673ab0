package io.velbetia.gamechanger.models.stream_amg_video;

import java.io.Serializable;

/**
 * An empty Serializable model with no instance fields.
 */
public class FeedMetaData implements Serializable {
    private static final long serialVersionUID = 1L;

}
