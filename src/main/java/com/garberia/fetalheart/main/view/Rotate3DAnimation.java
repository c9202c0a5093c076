/*
 * A 600 ms Animation that turns a view about the vertical axis through a given centre, using a
 * Camera created in initialize, and reports each frame's interpolated time to an optional
 * listener, for example so a caller can swap content at the halfway point.
 */
package com.garberia.fetalheart.main.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about its Y axis; the listener gets the interpolated time of each frame.
 */
public class Rotate3DAnimation extends Animation {
	private final float centerX, centerY;
	private final boolean forward;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	public Rotate3DAnimation(float centerX, float centerY, boolean forward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		setDuration(600);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null)
			listener.interpolatedTime(interpolatedTime);
		// 0..90 degrees, then the other face from -90 back to 0
		float degrees = interpolatedTime * 180f;
		// At t = 0.75 degrees is 135, which becomes -45, so the second half shows the view turning
		// back towards flat instead of mirrored.
		if (degrees > 90f)
			degrees -= 180f;
		// Backward flips negate the angle, so t = 0.25 gives -45 instead of 45.
		if (!forward)
			degrees = -degrees;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving to the origin before the rotation and back after it makes the turn pivot on
		// (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
