/*
 * Subclasses Gson's JsonElement, so widget content can stand wherever a JSON node is expected.
 */
package io.velbetia.gamechanger.models.news;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class WidgetContent extends JsonElement implements Serializable {

    // No copy is made.
    @Override
    public JsonElement deepCopy() {
        return null;
    }
}
