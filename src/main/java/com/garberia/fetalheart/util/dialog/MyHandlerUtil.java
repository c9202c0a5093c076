package com.garberia.fetalheart.util.dialog;

import android.os.Handler;
import android.os.Message;

public class MyHandlerUtil {

	/** Sends what/obj to handler; does nothing when handler is null. */
	public static void sendMsg(int what, Handler handler, Object obj) {
		// obtainMessage takes a pooled Message already aimed at this handler, so sendMessage needs
		// no target.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
