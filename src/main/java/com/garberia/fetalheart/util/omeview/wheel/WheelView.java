/*
 * Draws a vertical wheel of text items from a WheelAdapter and turns it by touch. A drag moves
 * scrollingOffset directly through doScroll. A fling starts a Scroller that a Handler steps every
 * frame, and each step also goes through doScroll. Whenever the offset passes a whole item height,
 * currentItem moves and the offset drops by that height, so currentItem and scrollingOffset
 * together give the wheel's position. Each gesture ends in justify, which animates the leftover
 * offset to zero; finishScrolling then notifies the listeners.
 */
package com.garberia.fetalheart.util.omeview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel of text items. Drag or fling it to turn it; it comes to rest on the item in the middle
 * band, which is the current item. Scroll listeners hear when turning starts and when it stops.
 */
public class WheelView extends View {
	/**
	 * Length in milliseconds of the snap animation started by justify.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Offsets of this many pixels or fewer are snapped without animation; it is also the tolerance
	 * for ending a scroller run.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * Tells the handler what to do when its scroller run ends: a fling run goes on to justify, and
	 * a justify run finishes scrolling.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	/**
	 * Milliseconds between animation steps, about 60 per second.
	 */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight;
	private int textPadding;
	private TextPaint itemPaint, currentPaint;
	private Paint centerPaint;

	// scrolling
	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the rows from their resting place, positive when they moved down; it can grow
	 * past one item height only when the wheel is dragged beyond its first or last item.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last scroller Y read by the handler, so each step scrolls only by the change since the
	 * previous one.
	 */
	private int lastScrollY;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		// Sizes are given in dp and turned into pixels; at density 3 a row is 120 px.
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPadding = (int) (20 * density);
		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setTextSize(22 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
		centerPaint.setColor(0x33E91E63);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long-press detection on, holding still and then dragging would stop onScroll;
		// turned off, a slow drag still turns the wheel.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter drops any partial offset; currentItem is kept as it is.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index in the middle; indexes outside the items are clamped.
	 */
	public void setCurrentItem(int index) {
		// Clearing the offset first makes the chosen item sit exactly in the band, not shifted by
		// a drag in progress.
		scrollingOffset = 0;
		setItem(index);
	}

	private void setItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		// Without an exact width, the width fits the widest item in the bold current-item paint
		// plus 20dp padding on each side; AT_MOST caps it at the offered size.
		if (widthMode != MeasureSpec.EXACTLY) {
			width = getMaxTextWidth() + 2 * textPadding + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private int getMaxTextWidth() {
		if (adapter == null) {
			return 0;
		}
		// A known maximum length is measured as that many '0' characters, for example 4 gives the
		// width of "0000", which avoids a pass over all items.
		if (adapter.getMaximumLength() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < adapter.getMaximumLength(); i++) {
				sb.append('0');
			}
			return (int) Math.ceil(currentPaint.measureText(sb.toString()));
		}
		float max = 0;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, currentPaint.measureText(text));
			}
		}
		return (int) Math.ceil(max);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		// The band is drawn before the adapter check, so a wheel with no adapter still shows it.
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		// One extra row beyond the visible ones is drawn on each side so that rows sliding in
		// during a scroll appear; with 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			// Indexes past either end return null from the adapter and are skipped.
			if (text == null) {
				continue;
			}
			TextPaint paint = i == 0 ? currentPaint : itemPaint;
			float y = centerY + i * itemHeight + scrollingOffset;
			// Subtracting the mean of ascent and descent centres the text vertically on y.
			canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// A released drag that the detector did not treat as a fling is snapped here; a fling
		// snaps when its animation ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or snap stops it where it is; the wheel stays in its
			// scrolling state, so the finish listeners still fire when this gesture ends.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the finger's upward movement, so negating it moves the rows with the
			// finger.
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The scroller runs in absolute wheel pixels from the current position, bounded to 0
			// through items × itemHeight; the velocity is reversed and halved.
			lastScrollY = currentItem * itemHeight + scrollingOffset;
			int maxY = adapter.getItemsCount() * itemHeight;
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, 0, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/**
	 * Moves the wheel by delta pixels (down = positive), changing the current item each time a
	 * whole item height is passed; it stops at the first and last item.
	 */
	private void doScroll(int delta) {
		// Example with itemHeight 120 and currentItem 5: delta 250 gives count 2, item 3 and
		// offset 10. From item 1, the same delta stops at item 0 and keeps offset 130, which
		// justify later scrolls back. Integer division truncates toward zero, so negative offsets
		// move to later items.
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= adapter.getItemsCount()) {
			count = currentItem - adapter.getItemsCount() + 1;
			pos = adapter.getItemsCount() - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		if (getHeight() > 0 && scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The scroller's Y rises toward later items, while positive doScroll deltas go to
			// earlier ones, hence previous minus current.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// the scroller may stop a pixel short of its end
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		// Dropping pending steps first keeps only one animation loop running.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Turns the wheel so that the nearest item sits exactly in the middle band.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// The snap scroll starts from Y 0, so the handler's deltas add up to minus offset.
		lastScrollY = 0;
		int offset = scrollingOffset;
		// An offset past half an item snaps to the neighbouring item unless the wheel is already
		// at the first or last item. Example with itemHeight 120 at item 3: offset 70 becomes -50,
		// the scroll adds 50, and doScroll lands on item 2 with offset 0.
		if (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			offset += itemHeight;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			// A leftover of one pixel or less is applied at once.
			if (offset != 0) {
				doScroll(-offset);
			}
			finishScrolling();
		}
	}

	private void startScrolling() {
		// The flag makes listeners hear one start per gesture, in the order they were added.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
