/*
 * Draws a centred row of dots for a ViewFlow's pages and fills the dot for the current page. The
 * dot count is read from the attached ViewFlow's getViewsCount each time the view measures or
 * draws. ViewFlow pushes state through setViewFlow, onSwitched and onScrolled, and each of these
 * triggers a redraw. Until a ViewFlow is attached, nothing is drawn.
 */
package com.garberia.community.util.omeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per real page; the current page's dot is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private float radius;
	private float spacing;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density: at density 2 the radius is 6 px and the gap is 12 px.
		radius = 3 * density;
		spacing = 6 * density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFF888888);
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0xFFDDDDDD);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0)
			return;
		// Row width is count diameters plus the gaps between them: 4 dots of radius 6 with spacing
		// 12 give 48 + 36 = 84 px.
		float total = count * 2 * radius + (count - 1) * spacing;
		// Centres the row and steps to the first dot's centre: in a 200 px view the row starts at
		// 58, so the first centre is at 64.
		float left = (getWidth() - total) / 2 + radius;
		float cy = getHeight() / 2f;
		// The position can exceed the dot count when the adapter wraps, so it is folded back:
		// position 5 with 4 dots marks dot 1.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * (2 * radius + spacing), cy, radius,
					i == active ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// max keeps the gap count at 0 when there are no pages, so an empty indicator measures to
		// its padding only.
		int w = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing)
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int currentX, int currentY, int oldX, int oldY) {
		invalidate();
	}
}
