package com.obratec.share.library.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garberia.fetalheart.R;
import com.obratec.share.library.bean.ShareEntity;

/**
 * Shares an entity on a channel through the platform's share chooser (ACTION_SEND). The caller
 * gets its onActivityResult(requestCode) with the channel and the status as int extras.
 */
public class ShareUtil {
	public static final String EXTRA_SHOW_CHANNEL = "extra_show_channel";
	public static final String EXTRA_SHARE_STATUS = "extra_share_status";
	private static final String EXTRA_ENTITY = "extra_share_entity";

	/** Channels the callers pass. */
	public static final int CHANNEL_WECHAT = 1, CHANNEL_WECHAT_CIRCLE = 2, CHANNEL_QQ = 8, CHANNEL_QZONE = 16;
	/** Status: 1 the chooser reported the share done, 0 it was closed without a result. */
	public static final int STATUS_SUCCESS = 1, STATUS_CLOSED = 0;

	public static void startShare(Activity activity, int channel, ShareEntity entity, int requestCode) {
		Intent intent = new Intent(activity, ShareActivity.class);
		intent.putExtra(EXTRA_SHOW_CHANNEL, channel);
		// ShareEntity is Serializable, so it travels as an intent extra.
		intent.putExtra(EXTRA_ENTITY, entity);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Chooser title of a channel. */
	private static int channelName(int channel) {
		switch (channel) {
		case CHANNEL_WECHAT:
			return R.string.share_wechat;
		case CHANNEL_WECHAT_CIRCLE:
			return R.string.share_wechat_circle;
		case CHANNEL_QQ:
			return R.string.share_qq;
		// Any other channel, including -1 when the extra is missing, gets the QZone title.
		default:
			return R.string.share_qzone;
		}
	}

	/**
	 * Invisible screen between the caller and the chooser: opens the chooser with the entity's
	 * title, text and link, then returns the channel and the status to the caller.
	 */
	public static class ShareActivity extends Activity {
		private int channel;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read on every create, so the result still carries the channel after the activity is
			// recreated.
			channel = getIntent().getIntExtra(EXTRA_SHOW_CHANNEL, -1);
			// Only on first creation; after a recreation the chooser is already open and its
			// result arrives in onActivityResult.
			if (savedInstanceState == null) {
				ShareEntity entity = (ShareEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
				send.putExtra(Intent.EXTRA_TITLE, entity.getTitle());
				// Text and link are separated by a newline.
				send.putExtra(Intent.EXTRA_TEXT, entity.getContent() + "\n" + entity.getUrl());
				startActivityForResult(Intent.createChooser(send, getString(channelName(channel))), 1);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Intent result = new Intent();
			result.putExtra(EXTRA_SHOW_CHANNEL, channel);
			result.putExtra(EXTRA_SHARE_STATUS, resultCode == RESULT_OK ? STATUS_SUCCESS : STATUS_CLOSED);
			// Always RESULT_OK to the caller; the outcome is in the status extra.
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
