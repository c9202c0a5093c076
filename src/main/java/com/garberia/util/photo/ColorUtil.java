package com.garberia.util.photo;

import android.content.Context;

public class ColorUtil {
    public static String ColorToString(Context context, int color) {
        // color is a resource id; opaque red gives "#ffff0000", alpha first, lowercase, no zero
        // padding.
        return "#" + Integer.toHexString(context.getResources().getColor(color));
    }
}
