/*
 * Pages horizontally through adapter views one full width at a time, keeping only the current page
 * and its neighbours as children. mFirstIndex is the adapter index of the first child, so the
 * scroll X for a page is (index - mFirstIndex) * width. A swipe or the flow timer calls
 * snapToScreen, which starts the Scroller and steps it with a posted runnable. When the scroll
 * ends, computeFlow commits the new index, rebuilds the children and notifies the listener and
 * indicator.
 */
package com.garberia.community.util.omeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter, one screen at a time: swipe, or the auto flow timer for the
 * banner. The adapter may report more items than it has (the banner wraps with %); mSideBuffer
 * is the real count, which the indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second above which a release turns the page, however short the
	 * drag.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SCROLL_DURATION = 300;
	// 自动轮播的间隔
	private static final long FLOW_INTERVAL = 4000;

	private Adapter mAdapter;
	private int mCurrentAdapterIndex = 0;
	private int mFirstIndex = 0;
	/**
	 * Target index of a running snap, or -1 when none; computeFlow commits it once the Scroller
	 * finishes.
	 */
	private int mNextScreen = -1;
	private int mSideBuffer = 1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * True while a horizontal drag is in progress; it also stops onLayout from resetting the
	 * scroll position mid-drag.
	 */
	private boolean mScrolling = false;
	private float mLastMotionX;
	private float mDownX;
	private int mTouchSlop;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;
	/**
	 * Starts true, so no page advances until startAutoFlowTimer is called.
	 */
	private boolean isStop = true;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any adapter change rebuilds the children around the current index.
			setupChildren();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			computeFlow();
		}
	};

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only while a next adapter item exists; at the last item the timer keeps
			// rescheduling but the page stays put.
			if (!isStop && mAdapter != null && mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
				snapToScreen(mCurrentAdapterIndex + 1);
			}
			// The timer reposts itself every FLOW_INTERVAL; this check ends the chain once
			// stopAutoFlowTimer has run.
			if (!isStop) {
				postDelayed(this, FLOW_INTERVAL);
			}
		}
	};

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/** 实际的页数 */
	public void setmSideBuffer(int sideBuffer) {
		// Values below 1 become 1, so getViewsCount never returns less than 1.
		mSideBuffer = sideBuffer > 0 ? sideBuffer : 1;
		if (mIndicator != null) {
			((View) mIndicator).requestLayout();
			((View) mIndicator).invalidate();
		}
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// Two-way link: the indicator reads getViewsCount back from this view.
		mIndicator.setViewFlow(this);
	}

	public void startAutoFlowTimer() {
		isStop = false;
		// Removing the callback first keeps repeated starts from queueing more than one timer.
		removeCallbacks(mFlowRunnable);
		postDelayed(mFlowRunnable, FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		isStop = true;
		removeCallbacks(mFlowRunnable);
	}

	public boolean isStop() {
		return isStop;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// A new adapter starts at page 0 and drops any pending snap target.
		mCurrentAdapterIndex = 0;
		mNextScreen = -1;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		setupChildren();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), 0);
		}
	}

	@Override
	public View getSelectedView() {
		// Children hold indices from mFirstIndex onward, so this offset finds the current page;
		// the result is null when no children exist.
		int i = mCurrentAdapterIndex - mFirstIndex;
		return i >= 0 && i < getChildCount() ? getChildAt(i) : null;
	}

	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount())
			return;
		// Jumps without animation; stopping the Scroller and clearing mNextScreen keeps a running
		// snap from overwriting this position.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		mCurrentAdapterIndex = position;
		setupChildren();
		switched();
	}

	/** 只保留当前页和左右各一页 */
	private void setupChildren() {
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			return;
		}
		int count = mAdapter.getCount();
		// Clamps the index when the adapter has shrunk below it.
		if (mCurrentAdapterIndex >= count)
			mCurrentAdapterIndex = count - 1;
		// Builds at most three children: index 0 of 5 builds 0..1, index 2 builds 1..3.
		mFirstIndex = Math.max(0, mCurrentAdapterIndex - 1);
		int last = Math.min(count - 1, mCurrentAdapterIndex + 1);
		for (int p = mFirstIndex; p <= last; p++) {
			// No convertView is passed, so every rebuild gets new views from the adapter.
			View child = mAdapter.getView(p, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout skips a layout request per child; the single requestLayout below
			// covers all of them.
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children get the exact height when this view has one; otherwise they report their
		// natural height and the tallest child sets this view's height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.UNSPECIFIED);
		// Each child is forced to this view's full width, so one page equals one screen width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Children are laid side by side, with child i starting at i * width.
			child.layout(childLeft, 0, childLeft + w, child.getMeasuredHeight());
			childLeft += w;
		}
		// Outside a drag or animation the scroll is pinned to the current child: index 2 with
		// mFirstIndex 1 scrolls to one width.
		if (mScroller.isFinished() && !mScrolling) {
			scrollTo((mCurrentAdapterIndex - mFirstIndex) * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch that lands during a snap animation is intercepted at once, so the user can
			// catch the moving page.
			mScrolling = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mScrolling = true;
				// Past the touch slop the drag is claimed, and ancestors stop intercepting the
				// rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no children there is nothing to drag; returning false lets the touch go to the
		// parent.
		if (mAdapter == null || getChildCount() == 0)
			return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			if (!mScrolling && Math.abs(x - mDownX) > mTouchSlop) {
				mScrolling = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mScrolling) {
				// The scroll follows the finger, clamped to the built children: three children of
				// width 480 allow 0 to 960.
				int deltaX = (int) (mLastMotionX - x);
				int maxX = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				// Velocity is in pixels per second; a positive value means the finger moved right,
				// towards the previous page.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentAdapterIndex > 0) {
					snapToScreen(mCurrentAdapterIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY
						&& mCurrentAdapterIndex < mAdapter.getCount() - 1) {
					snapToScreen(mCurrentAdapterIndex + 1);
				} else {
					// 滑过一半则翻页
					int width = Math.max(1, getWidth());
					// Rounds the scroll to the nearest child: width 480, scrollX 700 and
					// mFirstIndex 1 give 1 + 940 / 480 = 2.
					snapToScreen(mFirstIndex + (getScrollX() + width / 2) / width);
				}
			}
			mScrolling = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = whichScreen;
		// The target X is relative to the built children, not to the adapter index.
		int newX = (whichScreen - mFirstIndex) * getWidth();
		int delta = newX - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, SCROLL_DURATION);
		removeCallbacks(mScrollRunnable);
		// The runnable steps the Scroller about every 16 ms until it finishes.
		post(mScrollRunnable);
	}

	private void computeFlow() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postDelayed(mScrollRunnable, 16);
		} else if (mNextScreen != -1) {
			// Listeners are told only when the index really changed, so a snap back to the same
			// page stays silent.
			boolean changed = mNextScreen != mCurrentAdapterIndex;
			mCurrentAdapterIndex = mNextScreen;
			mNextScreen = -1;
			setupChildren();
			// Rebuilding shifts mFirstIndex, so the scroll is reset to keep the same page on
			// screen.
			scrollTo((mCurrentAdapterIndex - mFirstIndex) * getWidth(), 0);
			if (changed)
				switched();
		}
	}

	private void switched() {
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Reports the X position across the whole adapter by adding the offset of the first
			// built child.
			mIndicator.onScrolled(h + mFirstIndex * getWidth(), v, oldh, oldv);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending snap step once the view leaves the window.
		removeCallbacks(mScrollRunnable);
	}
}
