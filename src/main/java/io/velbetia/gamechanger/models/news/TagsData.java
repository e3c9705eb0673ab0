package io.velbetia.gamechanger.models.news;

import java.io.Serializable;

/**
 * An empty Serializable model with no instance fields.
 */
public class TagsData implements Serializable {
    private static final long serialVersionUID = 1L;

}
