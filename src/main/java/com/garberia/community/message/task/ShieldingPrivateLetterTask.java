/*
 * Sends a shielding request for a target member. doInBack builds parameters with setShielding,
 * runs ShieldingPrivateLetter and records its success flag and error text. onSucceed turns those
 * fields into a toast.
 */
package com.garberia.community.message.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.ShieldingPrivateLetter;
import com.garberia.community.message.web.SimpleNetTask;

public class ShieldingPrivateLetterTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = null;
	private int target_member_id;
	private Handler handler;

	public ShieldingPrivateLetterTask(Context cxt, int target_member_id,
			Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.target_member_id = target_member_id;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setShielding(target_member_id);
		ShieldingPrivateLetter mShieldingPrivateLetter = new ShieldingPrivateLetter(
				ctx, "ShieldingPrivateLetter", mDataJson.getParam(), handler);
		succeeded = mShieldingPrivateLetter.getIsSucced();
		error = mShieldingPrivateLetter.GetError();
	}

	/*
	 * 提示屏蔽结果
	 */
	@Override
	protected void onSucceed() {
		// Unlike the send and ignore-all tasks, success also gets a toast here; a failure with
		// null error text stays silent.
		if (succeeded){
			Toast.makeText(ctx, "屏蔽成功", Toast.LENGTH_LONG).show();
		} else if (error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
	}
}
