/*
 * Resizes the activity's content view when the soft keyboard opens or closes, and can report the
 * shrunken height to a Handler. A static assistActivity call builds an instance whose
 * global-layout listener keeps it alive. On each layout pass possiblyResizeChildOfContent compares
 * the visible window height with the root view height, hides the expression panel, sets the
 * content child's height and requests a new layout. It must run after setContentView, because it
 * reads the first child of the content frame. It does nothing below API 19.
 */
package com.garberia.community.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garberia.fetalheart.R;

/**
 * 监听软键盘，自动调整界面（处理Android键盘遮罩问题）使用Handler来处理键盘的隐藏
 */
public class ActivityResize {
	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass with any visible height counts as a change and
	 * triggers a resize.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private Activity activity;
	private RelativeLayout expression_re;
	private ImageButton add_expression;
	private Handler handler;
	/**
	 * The message.what value sent to the Handler when the keyboard is judged visible.
	 */
	public static final int KEYBORAD = 20151108;

	/**
	 *添加针对于某个Activity的软键盘的操作,在onCreate（）中使用此方法
	 * @param activity要被监听的activity对象
	 */
	public static void assistActivity(Activity activity) {
		new ActivityResize(activity);
	}

	/**
	 * 使用软键盘的tab切换,在onCreate（）中使用此方法
	 * @param activity，要被监听的activity对象
	 * @param handler
	 */
	public static void assistActivity(Activity activity, Handler handler) {
		new ActivityResize(activity, handler);
	}

	private ActivityResize(Activity activity) {
		this.activity = activity;
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		expression_re = (RelativeLayout) activity.findViewById(R.id.expression_re);
		add_expression = (ImageButton) activity.findViewById(R.id.add_expression);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		// The listener fires only on a later layout pass, so this is assigned before it is first
		// used.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}
	
	/**
	 * 使用软键盘的tab切换的构造方法
	 * @param activity
	 * @param handler
	 */
	private ActivityResize(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		add_expression = (ImageButton) activity.findViewById(R.id.add_expression);
		expression_re = (RelativeLayout) activity.findViewById(R.id.expression_re);
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		if (Build.VERSION.SDK_INT >= 19) {
			int usableHeightNow = computeUsableHeight();
			// Only acts when the visible height changed, so ordinary relayouts, including the one
			// requested below, do not loop.
			if (usableHeightNow != usableHeightPrevious) {
				//键盘现实的时候，不让表情键盘显示出来了
				if (expression_re != null) {
					expression_re.setVisibility(View.GONE);
				}
				if (add_expression != null) {
					add_expression.setImageResource(R.drawable.comm_chat_expression);
					add_expression.setImageResource(R.drawable.comm_chat_expression);
				}
				// The root view height is taken as the full height with no keyboard.
				int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
				int heightDifference = usableHeightSansKeyboard - usableHeightNow;
				// A loss of more than a quarter counts as the keyboard. For example, with a root
				// of 1920 and a visible 1000, the difference of 920 is over 480; a visible 1860
				// loses only 60 and counts as hidden.
				if (heightDifference > (usableHeightSansKeyboard / 4)) {
					// keyboard probably just became visible
					frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + getStatusHeight(activity);
					if (handler != null) {
						Message message = Message.obtain();
						message.what = KEYBORAD;
						// Boxed as an Integer, so receivers read the new pixel height from obj.
						message.obj = frameLayoutParams.height;
						handler.sendMessage(message);
					}
				} else {
					// keyboard probably just became hidden
					frameLayoutParams.height = usableHeightSansKeyboard;
				}
				mChildOfContent.requestLayout();
				usableHeightPrevious = usableHeightNow;
			}
		}
	}

	/**
	 * The visible display frame excludes the area covered by the keyboard, so its height shrinks
	 * while the keyboard shows.
	 */
	private int computeUsableHeight() {
		Rect frame = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(frame);
		return (frame.bottom - frame.top);
	}

	/**
	 * Returns the top edge of the decor view's visible frame, which is the offset where the
	 * visible area starts below the status bar.
	 */
	private int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
