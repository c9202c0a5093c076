package com.garberia.util.photo;

import android.content.Context;

public class ColorUtil {
    public static String ColorToString(Context context, int colorId) {
        // Opaque red gives "#ffff0000", alpha first, lowercase, no zero padding.
        return "#" + Integer.toHexString(context.getResources().getColor(colorId));
    }
}
