/*
 * Clips an ImageView's drawing to the oval that fills the view, so pictures show as rounded
 * shapes.
 */
package com.garberia.util.omeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture clipped to the oval that fills the view (round avatars).
 */
public class OvalHollowImageView extends ImageView {
	/**
	 * The path and rect are reused on every draw instead of being allocated in onDraw.
	 */
	private Path path = new Path();
	private RectF rect = new RectF();

	public OvalHollowImageView(Context context) {
		super(context);
	}

	public OvalHollowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OvalHollowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addOval(rect, Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from affecting anything drawn after this
		// view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
