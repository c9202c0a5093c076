/*
 * Provides a pull-down header whose inner container height follows the drag and whose image
 * changes with that height. A caller drives it through setVisiableHeight, which clamps the value,
 * resizes the container and hands the same height to changeDrawable. Below 120 pixels a drop image
 * is scaled by height divided by 120, near the top of that range a one-shot show animation starts,
 * and at 120 or more a second animation drawable is set. showDrawable and isShow persist between
 * calls, so the drop image is loaded once and the show animation is not restarted. setState only
 * records the current state value.
 */
package com.garberia.community.util.xlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garberia.fetalheart.R;

public class XListViewHeader extends LinearLayout {

	/**
	 * Inflated header layout; its layout height is what the header shows.
	 */
	private LinearLayout mContainer;
	/**
	 * Current state, one of the STATE_ constants.
	 */
	private int mState = STATE_NORMAL;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private final int ROTATE_ANIM_DURATION = 180;
	private int mHeaderViewHeight; // header view's height
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	private static final int HEADER_OFFERT=20;
	private ImageView pull_to_refresh_image;
	/**
	 * 0.0,1.0 
	 */
	private float mCurrentDragPercent;
	private LinearLayout.LayoutParams params;
	/**
	 * Drop image loaded on first use and reused as the source for every scaled copy.
	 */
	private Drawable showDrawable;
	/**
	 * True once the show animation has started, so further heights in that range do not restart
	 * it; cleared when the ratio falls back into the scaling range, which lets the animation
	 * replay on the next pull.
	 */
	private boolean isShow=false;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Zero initial height keeps the header collapsed until setVisiableHeight gives it room.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.comm_chat_xlistview_header2, this, false);
		addView(mContainer,lp);
		// Bottom gravity keeps the content pinned to the lower edge as the height changes.
		setGravity(Gravity.BOTTOM);
		pull_to_refresh_image = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderViewHeight=mContainer.getMeasuredHeight();
		// 初始化向上的动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Both rotations pivot on the view's center and last ROTATE_ANIM_DURATION milliseconds;
		// setFillAfter keeps the end angle after the animation finishes.
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		// 初始化向下的动画
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Asking for the current state again does nothing.
		if (state == mState)
			return;

		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
			}
			if (mState == STATE_REFRESHING) {
			}
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
			}
			break;
		case STATE_REFRESHING:
			break;
		default:
		}

		mState = state;
	}

	public int getVisiableHeight() {
		// Reports the container's laid-out height, so a value set through setVisiableHeight shows
		// here only after the next layout pass.
		return mContainer.getHeight();
	}

	public void setVisiableHeight(int height) {
		// Negative drag distances become zero, and the clamped value is also what changeDrawable
		// receives.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
		changeDrawable(height);
	}

	public void changeDrawable(int height) {
		// The ratio is height over 120: height 60 gives 0.5, so the drop image is drawn at half
		// size, while height 110 gives about 0.917 and starts the show animation. Heights 0 to 2
		// give at most about 0.017, which matches neither branch and leaves the image unchanged.
		if (height < 120) {
			mCurrentDragPercent = 1.0f * height / 120;
			if(mCurrentDragPercent > 0.02&&mCurrentDragPercent<0.9){
				isShow=false;
				if(showDrawable==null){
					showDrawable=getResources().getDrawable(R.drawable.comm_owl_drop_1);
				}
				Drawable zoomed = zoomDrawable(showDrawable,mCurrentDragPercent);
				pull_to_refresh_image.setImageDrawable(zoomed);
			}else if(mCurrentDragPercent>=0.9&&isShow==false){
				AnimationDrawable drawable = (AnimationDrawable) this.getResources().getDrawable(
						R.drawable.comm_meimei_show);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				pull_to_refresh_image.setImageDrawable(drawable);
				drawable.start();
				isShow=true;
			}
		} else {
			// At 120 or more a fresh animation drawable is loaded on each call and set without
			// being started here.
			pull_to_refresh_image.clearAnimation();
			AnimationDrawable drawable = (AnimationDrawable) this.getResources().getDrawable(
					R.drawable.comm_meimei_showing);
			drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			pull_to_refresh_image.setImageDrawable(drawable);
		}
	}
	/**
	 * Scales the bitmap behind the drawable by scale on both axes, so a 200 by 200 image at 0.5
	 * becomes 100 by 100; returns null when the intrinsic width or height is not positive.
	 */
	private Drawable zoomDrawable(Drawable drawable, float scale) {  
		BitmapDrawable newdrawable = null;
		int w = drawable.getIntrinsicWidth();   
		int h = drawable.getIntrinsicHeight();  

		Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成 bitmap  

		Matrix matrix = new Matrix();   // 创建操作图片是用的 matrix 对象  

		matrix.postScale(scale,scale);      // 长和宽放大缩小的比例  

		if (w > 0 && h > 0) {
			Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true);   // 创建新的 bitmap  
			newdrawable = new BitmapDrawable(getResources(),newbmp);    // 把 bitmap 转换成 drawabl  
		}
		
		return newdrawable;
	}    

	/*
	 *   Drawable 转Bitmap
	 *   */
	private Bitmap drawableToBitmap(Drawable drawable)  //Drawable转换成Bitmap  
	{  
		// The cast requires a BitmapDrawable; any other drawable type throws ClassCastException.
		BitmapDrawable bd=(BitmapDrawable) drawable; 
		Bitmap bitmap = bd.getBitmap();   
		return bitmap;  
	} 

}
