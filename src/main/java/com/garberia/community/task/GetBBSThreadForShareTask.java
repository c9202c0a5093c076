/*
 * Requests the share link for a thread while showing the sharing progress text. It logs the link
 * and, when one is returned, posts the URL string to the handler with what 6015.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.GetBBSThreadForShare;
import com.garberia.fetalheart.R;

/**
 * <!-- 获取帖子分享链接 -->
 */
public class GetBBSThreadForShareTask extends SimpleNetTask {

	private Handler handler;
	private BBSThread mBBSThread;
	boolean is_new = false;
	private String shareUrl = null;

	public GetBBSThreadForShareTask(Context ctx, Handler handler,
			BBSThread mBBSThread) {
		super(ctx, true, ctx.getResources().getString(R.string.shareing_comm));
		this.handler = handler;
		this.mBBSThread = mBBSThread;
	}

	@Override
	protected void doInBack() throws Exception {
		GetBBSThreadForShare mGetBBSThreadForShare = new GetBBSThreadForShare(
				ctx, "GetBBSThreadForShare", new DataJson(ctx, mBBSThread.getId())
						.getParam(), handler);
		// shareUrl may stay null; concatenating with the empty string lets the log call print null
		// instead of passing a null message.
		shareUrl = mGetBBSThreadForShare.getShareUrl();
		Log.e("URL..........", shareUrl + "");
	}

	@Override
	protected void onSucceed() {
		if (null != shareUrl) {
			sendMsg(handler, 6015, shareUrl);
		} else {
			// A missing link only produces a log line, and the handler gets no message.
			Log.e("URL..........weilkong", shareUrl + "");
		}
	}
}
