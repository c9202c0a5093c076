/*
 * Extends ListView with a header that stretches for pull-to-refresh and a footer whose bottom
 * margin grows for load-more, both driven from onTouchEvent. While a finger moves, the raw-Y
 * distance divided by OFFSET_RADIO enlarges the header when the first row is visible, or the
 * footer margin when the last row is visible. On release, that size decides whether the
 * IXListViewListener gets onRefresh or onLoadMore. A Scroller, stepped by mScrollRunnable, then
 * animates the header or margin back. The list registers itself as the real scroll listener so it
 * can record the total item count that locates the last row, and it forwards every call to the
 * user's listener. Callers end the busy state with stopRefresh or stopLoadMore.
 */
package com.garberia.community.util.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh (XListViewHeader, always the first header) and load-more
 * (XListViewFooter: pull up at the end, or tap it).
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * -1 means no gesture is being tracked; onTouchEvent reseeds it from the first event it sees,
	 * so a MOVE arriving without a DOWN starts from its own position instead of jumping from a
	 * stale value.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	// the user's scroll listener; the list keeps itself as the real one
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	// 头部当前的高度 (as last set, so it is right before the next layout pass)
	private int mHeaderHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	private int mTotalItemCount;
	/**
	 * Tells mScrollRunnable what the shared Scroller is animating: SCROLLBACK_HEADER drives the
	 * header height, SCROLLBACK_FOOTER the footer margin.
	 */
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// 头部拉过此高度(px)松手即刷新, where XListViewHeader switches to its refreshing picture
	private final static int HEADER_HEIGHT = 120;
	/**
	 * Footer margin in px that must be exceeded on release to start loading.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this, so a 90 px drag moves the header or footer 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers on the superclass directly because the overridden setOnScrollListener below
		// only stores the user's listener.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			// The footer is added before super.setAdapter so ListView wraps the adapter with both
			// header and footer; the flag stops a second adapter from adding it again.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears a leftover loading flag, otherwise startLoadMore would return at
			// once.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 显示正在刷新的头部; the caller starts the load itself */
	public void start() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		setHeaderHeight(HEADER_HEIGHT);
	}

	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so pushing up past the top just collapses the header.
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderHeight);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + mHeaderHeight);
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderHeight > HEADER_HEIGHT) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list on its first position, the header, while the header grows, so the drag
		// resizes the header instead of scrolling rows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderHeight;
		if (height == 0)
			return;
		if (mPullRefreshing && height <= HEADER_HEIGHT)
			return;
		int finalHeight = 0;
		// While refreshing, the header settles at HEADER_HEIGHT so the refreshing picture stays
		// visible; otherwise it closes to 0. Released at 200 while refreshing: scroll from 200 by
		// -80, ending at 120.
		if (mPullRefreshing && height > HEADER_HEIGHT) {
			finalHeight = HEADER_HEIGHT;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Removing before posting keeps only one animation loop running.
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	private void updateFooterHeight(float delta) {
		// The caller passes a positive delta for an upward drag, so pulling up grows the margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// setBottomMargin drops negative values, so the margin never goes below 0.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			removeCallbacks(mScrollRunnable);
			post(mScrollRunnable);
		}
	}

	private void startLoadMore() {
		// Stops a tap and a pull from both calling onLoadMore while a load is running.
		if (mPullLoading)
			return;
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when the first row is visible and either the header is
			// already out, so pushing back shrinks it, or the finger moves down; a 36 px move adds
			// 20 px of header.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// 第一项可见并下拉: 拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见并上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, such as UP or CANCEL, ends the gesture: mLastY is reset and the
		// release is handled.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header was pulled past HEADER_HEIGHT; the state
				// is set before the callback.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderHeight > HEADER_HEIGHT) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Always animates back: to HEADER_HEIGHT while refreshing, otherwise to 0.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// Loading starts only past PULL_LOAD_MORE_DELTA, but the footer springs back
				// either way.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Each event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	// 头部或底部回弹, one step a frame
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the animation has finished, which ends the
			// reposting.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					setHeaderHeight(mScroller.getCurrY());
				} else {
					mFooterView.setBottomMargin(mScroller.getCurrY());
				}
				// Reposts about once per 60 fps frame.
				postDelayed(this, 16);
			}
		}
	};

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Comes from the wrapped adapter, so it counts the header and footer too, matching the
		// positions used by getLastVisiblePosition in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
