package com.garberia.fetalheart.util.data;

import android.content.Context;
import android.os.Handler;

public class MyHandler {

	/**
	 * 录制页面、波形绘制
	 */
	private Handler recordHandler;

	public Handler getRecordHandler() {
		return recordHandler;
	}

	public void setRecordHandler(Handler recordHandler) {
		this.recordHandler = recordHandler;
	}


	private Handler testHeartNowHandler;

	public Handler getTestHeartNowHandler() {
		return testHeartNowHandler;
	}

	public void setTestHeartNowHandler(Handler testHeartNowHandler) {
		this.testHeartNowHandler = testHeartNowHandler;
	}


	private Handler mainFragmentHandler;

	public Handler getMainFragmentHandler() {
		return mainFragmentHandler;
	}

	public void setMainFragmentHandler(Handler mainFragmentHandler) {
		this.mainFragmentHandler = mainFragmentHandler;
	}

	
	/** 上下文 */
	private static Context context;

	private MyHandler() {
		super ();

	}

	private static MyHandler instance = null;

	public static MyHandler newInstance(Context _context) {
		MyHandler.context = _context;
		if ( instance == null ) {
			instance = new MyHandler();
		}
		return instance;
	}

}
