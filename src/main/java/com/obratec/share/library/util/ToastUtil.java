/*
 * Shows a short or long toast from a string or a string resource id, and the resource overload
 * looks up its text and passes it to the string overload.
 */
package com.obratec.share.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int resId, boolean isShort) {
        if (context != null) {
            String text = null;
            // A failed lookup leaves text null, so the empty check below skips the toast instead
            // of throwing.
            try {
                text = context.getString(resId);
            } catch (Exception e) {
                // unknown resource: nothing is shown
            }

        if (!TextUtils.isEmpty(text)) {
            showToast(context, text, isShort);
        }
        }
    }

    public static void showToast(Context context, String text, boolean isShort) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

}
