/*
 * Picture helpers. One re-encodes a stream as a smaller JPEG for upload, and the other makes a
 * copy with rounded corners.
 */
package com.garberia.community.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {

	/** Decodes in with the given sample size and returns the smaller picture as JPEG bytes. */
	public static InputStream compressInSampleSize(InputStream in, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 halves width and height twice, about 1/16 of the pixels. A value of 1
		// or less keeps full size.
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		// Returns null when the stream cannot be decoded. The input stream is left open for the
		// caller.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The bitmap is recycled once compressed, since only the JPEG bytes are returned, held in
		// memory.
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** A copy of bitmap with corners rounded by pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The rounded rectangle serves as an opaque mask, and its grey color never shows.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source bitmap only where the mask is opaque. The corners of the
		// ARGB_8888 output stay transparent, and the input bitmap is not changed.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
