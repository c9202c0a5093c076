/*
 * A base activity that hides the title bar and keeps itself in the activity and context fields. It
 * offers empty hooks for subclasses and a helper that posts messages to the handler built by
 * initHandler. The back key exits only when pressed twice within 2000 ms: the first press shows a
 * toast, and the second ends the process. finish() always adds the slide transition from loadAnim.
 */
package com.garberia.fetalheart.util.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.CustomToast;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity的继承类，用于在此类中设置退出的处理方式
 * @ClassName:  MyFragmentActivity
 */
@SuppressLint("NewApi")
public class MyFragmentActivity extends FragmentActivity {
	private static final String TAG = "MyFragmentActivity";
	protected int anim = -1;
	/**
	 * The event down-time of the last back press that showed the exit toast; onKeyDown measures
	 * the next press against it.
	 */
	private long downTime;//用于记录按键的按下时间
	protected Activity activity;
	protected Context context;
	/**
	 * Becomes true after the first back press and is never reset in this class, so every later
	 * press is timed against downTime.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity=this;
        context=this;
    }
	
	protected void init() {
		
	}
	
	public BluetoothAdapter mBTAdapter=null;
	private void isOpenBuleTooth() {
		// getDefaultAdapter returns null when the device has no Bluetooth, so showDialog is
		// reached only when Bluetooth exists but is off.
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// Is Blutooth supported on this device?
		if (mBTAdapter != null) {
			// Blutooth is supported, now is it enabled?
			if (!mBTAdapter.isEnabled()) 
				showDialog();
		}
	}
	private void showDialog() {
		
	}
	
	protected void initTitleBar() {
		
	}
	
	protected void initView() {
		
	}
	
	protected void loadView() {
		
	}
	
	protected Handler handler;
	protected Handler handler1;
	protected void initHandler() {
		// A Handler made with no Looper argument binds to the Looper of the thread that calls
		// initHandler.
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}
			
		};
	}
	
	protected void onResume() {
		Log.e("mye", "onResume...MyFragmentActivity...");
		super.onResume();
	}

	protected void onPause() {
		Log.e("mye", "onPause....MyFragmentActivity..");
		super.onPause();
	}

	protected void sendMsg(int whatId, Object obj) {
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = obj;
		Log.v("sendMsg", "msg.what="+msg.what);
		// If initHandler has not run yet, handler is null and the message is dropped without
		// notice.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	protected void loadAnim() {
		overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 两秒内连按两次返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Trace: a first press at down-time 1000 shows the toast. A press at 2500 is 1500 ms
			// later, which is within 2000, so the app exits. A press at 3500 instead is 2500 ms
			// later, so the toast shows again and the window restarts from 3500. Returning true
			// consumes the key, so the default back action does not finish the activity.
			if (!isBack) {
				CustomToast.showToasts(context, R.string.toast_exit);
				downTime = event.getDownTime();
				isBack = true;
			} else {
				if ((event.getDownTime() - downTime) <= 2000L) {
					// The analytics agent is told first, because nothing after killProcess can be
					// counted on to run.
					MobclickAgent.onKillProcess(context);
					android.os.Process.killProcess(android.os.Process.myPid());
					result = super.onKeyDown(keyCode, event);
				} else {
					CustomToast.showToasts(context, R.string.toast_exit);
					downTime = event.getDownTime();
					return result;
				}
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition takes effect only when called right after finish, so this
		// order matters.
		loadAnim();
	}


}
