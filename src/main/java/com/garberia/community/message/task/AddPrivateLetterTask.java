/*
 * Sends a private letter to a target member as a SimpleNetTask. The constructor stores the text,
 * target id and handler. doInBack builds request parameters through DataJson and issues the
 * AddPrivateLetter request, keeping its success flag and error text in fields. onSucceed reads
 * those fields and shows a toast only on failure.
 */
package com.garberia.community.message.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.AddPrivateLetter;
import com.garberia.community.message.web.SimpleNetTask;

public class AddPrivateLetterTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = null;
	private String content;
	private int target_member_id;
	private Handler handler;

	public AddPrivateLetterTask(Context cxt, String content,
			int target_member_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.content = content;
		this.target_member_id = target_member_id;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setAddPrivateLetter(content, target_member_id);
		AddPrivateLetter mAddPrivateLetter = new AddPrivateLetter(ctx,
				"AddPrivateLetter", mDataJson.getParam(), handler);
		succeeded = mAddPrivateLetter.getIsSucced();
		error = mAddPrivateLetter.GetError();
	}

	/*
	 * 发送失败时提示错误信息
	 */
	@Override
	protected void onSucceed() {
		// Success shows nothing here, and a failure with null error text is also silent.
		if (!succeeded && error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
	}
}
