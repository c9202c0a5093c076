/*
 * Requests that all messages of one type be ignored. The type goes into DataJson parameters, and
 * MessageIgnoreAll performs the request. Its success flag and error text are kept in fields for
 * onSucceed.
 */
package com.garberia.community.message.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.MessageIgnoreAll;
import com.garberia.community.message.web.SimpleNetTask;

/**
 * 忽略所有消息
 * 
 * @ClassName MessageIgnoreAllTask
 * @Description 忽略所有消息
 */
public class MessageIgnoreAllTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = null;
	/**
	 * Passed unchanged to setMessageIgnoreAll; no range check is made on it here.
	 */
	private int type;
	private Handler handler;

	public MessageIgnoreAllTask(Context cxt, int type, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setMessageIgnoreAll(type);
		MessageIgnoreAll mMessageIgnoreAll = new MessageIgnoreAll(ctx,
				"MessageIgnoreAll", mDataJson.getParam(), handler);
		succeeded = mMessageIgnoreAll.getIsSucced();
		error = mMessageIgnoreAll.GetError();
	}

	/*
	 * 操作失败时提示错误信息
	 */
	@Override
	protected void onSucceed() {
		// Only a failure carrying error text produces a toast; success and a failure without text
		// stay silent.
		if (!succeeded && error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
	}
}
