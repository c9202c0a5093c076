/*
 * Reports a thread or a reply through the BBSReport call, reusing the parameter builder used for
 * reply likes. It then shows a long toast with either a fixed success text or the server error.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.BBSReport;
import com.garberia.fetalheart.R;

/**
 * 话题举报
 *
 */
public class BBSReportTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error;
	private Handler handler;
	private BBSThread mBBSThread;
	private Review mReview;

	public BBSReportTask(Context cxt, BBSThread mBBSThread, Review mReview, Handler handler) {
		super(cxt, true, cxt.getResources().getString(R.string.reporting_comm));
		this.handler = handler;
		this.mBBSThread = mBBSThread;
		this.mReview = mReview;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		// A thread is sent with reply id 0, and a reply with its own thread and reply ids. If both
		// are given, the reply's call runs second; if neither is, no setter runs before the
		// request.
		if (mBBSThread != null)
			mDataJson.setLikeThreadReview(mBBSThread.getId(), 0);
		if (mReview != null)
			mDataJson.setLikeThreadReview(mReview.getThread_id(), mReview.getId());
		BBSReport mBBSReport = new BBSReport(ctx, "BBSReport", mDataJson.getParam(), handler);
		succeeded = mBBSReport.getIsSucced();
		error = mBBSReport.GetError();
	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			Toast.makeText(ctx, "举报成功", Toast.LENGTH_LONG).show();
		} else if (error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}

	}

}
