package com.garberia.community.pictures.util;

import com.garberia.fetalheart.util.L;

/**
 * Receives the result of a share (channel and status as ShareUtil returns them).
 */
public class ShareCallBack {

	public ShareCallBack() {
	}

	/**
	 * The default only logs; subclasses override it to act on the result.
	 */
	public void onShareCallback(int channel, int status) {
		L.i("ShareCallBack", "channel " + channel + " status " + status);
	}
}
