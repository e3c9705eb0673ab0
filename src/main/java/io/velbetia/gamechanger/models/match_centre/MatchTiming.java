package io.velbetia.gamechanger.models.match_centre;

import java.io.Serializable;

/**
 * An empty Serializable model with no instance fields.
 */
public class MatchTiming implements Serializable {
    private static final long serialVersionUID = 1L;

}
