/*
 * Horizontal tab strip whose equal-width TextView tabs are built from a title array, with a
 * colored underline drawn beneath the current tab. scroll(position, offset) moves the underline
 * and recolors the tabs, so a pager listener can call it while paging. Tapping a tab scrolls this
 * strip, moves the attached ViewPager, and mirrors the move on an optional second indicator. It
 * then posts POSTION_CHANGE to an optional Handler. Tabs exist only after setTitles has run,
 * because setTitles is the only caller of generateTitleView.
 */
package com.garberia.community.util.omeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.community.util.UserUtil;
import com.garberia.fetalheart.R;

public class SimpleViewPagerIndicator extends LinearLayout {
	/**
	 * 指示器要设置的标题
	 */
	private String[] mTitles = new String[] { "\u6700\u7cbe\u9009", "\u6da8\u77e5\u8bc6", "\u5fc3\u91cc\u8bdd" };
	/**
	 * Matches the three default titles until setTitles replaces both. It is the divisor for tab
	 * widths, and setTitles never sets it to zero.
	 */
	private int mTabCount = 3;
	/**
	 * 文字正常显示颜色
	 */
	private static final int COLOR_TEXT_NORMAL = 0xFF000000;
	private static final int COLOR_INDICATOR_COLOR = 0xFF00FF00;
	/**
	 * 指示器高亮颜色
	 */
	private int mIndicatorColor = COLOR_INDICATOR_COLOR;
	/**
	 * 指示器画笔
	 */
	private Paint mPaint ;
	private TextView mTabViews[];
	/**
	 * Highlight color, used both for the underline paint and for the selected tab's text. The
	 * black color below is for the other tabs.
	 */
	private int forum_navigationColor; //颜色值
	private int title_tv_comm_blackColor;
	/**
	 * 滑动的偏移量
	 */
	private float mTranslationX;
	/**
	 * 每个tab的宽度
	 */
	private int mTabWidth;

	/**
	 * Optional; when set, a tab tap calls setCurrentItem on it.
	 */
	private ViewPager mViewPager;
	/**标题切换消息 TAG*/
	public static final int POSTION_CHANGE = 20151120;
	
	private Handler handler ;
	
	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}
	/**
	 * 知识库标题2.
	 */
	private SimpleViewPagerIndicator mIndicator2 ;
	/**
	 * A second indicator kept in step only on tab taps; calls to scroll on this one are not
	 * forwarded.
	 */
	public void setSimpleViewPagerIndicator(SimpleViewPagerIndicator mIndicator2) {
		this.mIndicator2 = mIndicator2;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置ViewPager
	 * 
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	/**
	 * Reads both text colors from resources and prepares a 9-pixel paint in the highlight color
	 * for the underline.
	 */
	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		forum_navigationColor = context.getResources().getColor(R.color.comm_forum_navigation);
		title_tv_comm_blackColor = context.getResources().getColor(R.color.title_tv_comm_black);
		mPaint = new Paint();
		mPaint.setColor(forum_navigationColor);
		mPaint.setStrokeWidth(9.0f);
	}

	/**
	 * mTabWidth sets the underline length and is computed only here with integer division, e.g. a
	 * width of 1080 with 3 tabs gives 360.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 初始化tab的宽度
		mTabWidth = w / mTabCount;
	}
	/**
	 * 设置标题
	 * 
	 * @param titles
	 */
	public void setTitles(String[] titles) {
		// Null or empty arrays are ignored, which keeps mTabCount above zero for the divisions by
		// it.
		if (titles != null && titles.length > 0) {
			mTitles = titles;
			mTabCount = titles.length;
			generateTitleView();
		}
	}
	public String[] getTitles(){
		return mTitles;
	}

	/**
	 * 设置指示器颜色
	 * 
	 * @param indicatorColor
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
	}
	/**
	 * Drawing after super.dispatchDraw puts the underline over the tab views. The canvas is saved
	 * and restored so the translation does not leak into later drawing.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
		// 画笔平移到正确的位置  
		canvas.translate(mTranslationX, getHeight() - 2);
		canvas.drawLine(0, 0, mTabWidth, 0, mPaint);
		canvas.restore();
	}
	
	private int currentPosition = 0;
	/**
	 * 滚动
	 * 
	 * @param position
	 * @param offset
	 */
	public void scroll(int position, float offset) {
		// Remembered so generateTitleView can keep the same tab highlighted when the titles are
		// rebuilt.
		this.currentPosition = position;
		int tabWidth = getWidth() / mTabCount;
		// 不断改变偏移量，invalidate
		mTranslationX = tabWidth * (position + offset);
		invalidate();
		// Throws if called before setTitles, because mTabViews is only created in generateTitleView.
		for (int i = 0; i < mTabViews.length; i++) {
			if(i == position){
				mTabViews[i].setTextColor(forum_navigationColor);
			}else{
				mTabViews[i].setTextColor(title_tv_comm_blackColor);
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 动态生成tab
	 */
	private void generateTitleView() {
		invalidate();
		// Clears the previous tabs so repeated setTitles calls replace them instead of appending
		// to them.
		if (getChildCount() > 0) {
			this.removeAllViews();
		}
		// 设置tab的值
		int count = mTitles.length;
		// The weight sum equals the tab count and each tab has weight 1 with zero width, so the
		// tabs split the width equally.
		setWeightSum(count);
		mTabViews = new TextView[count];
		
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setText(mTitles[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setLayoutParams(lp);
			// Per-iteration copy captured by the click listener, so each tab reports its own
			// index.
			int  j = i ;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until UserUtil.isDownCompleted is true.
					if(!UserUtil.isDownCompleted) return ;
					scroll(j, 0);
					if (mViewPager != null) {
						mViewPager.setCurrentItem(j);
					}
					if(mIndicator2!=null){
						mIndicator2.scroll(j, 0);
					}
					
					if(handler!=null){
						Message msg = Message.obtain();
						msg.what = POSTION_CHANGE ;
						msg.obj = j ;
						handler.sendMessage(msg);
					}
				}
			});
			addView(tv);
			mTabViews[i] = tv;
			
			// If the new title list is shorter than the remembered position, the highlight falls
			// back to the first tab. For example, position 4 with 3 titles becomes 0.
			if(currentPosition >count-1 ){
				currentPosition = 0 ;
			}
			if (i == currentPosition) {
				tv.setTextColor(forum_navigationColor);
			}else {
				tv.setTextColor(title_tv_comm_blackColor);
			}
		}
	}
}
