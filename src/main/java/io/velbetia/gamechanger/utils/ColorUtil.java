package io.velbetia.gamechanger.utils;

import android.graphics.Color;

public class ColorUtil {

    /** The colour with its alpha scaled by ratio (0 to 1). */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
