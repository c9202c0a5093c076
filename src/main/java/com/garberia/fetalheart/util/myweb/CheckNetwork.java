/*
 * Decides connectivity from the active network that ConnectivityManager reports; the checks that
 * show a toast wrap the silent one and return its result unchanged.
 */
package com.garberia.fetalheart.util.myweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garberia.fetalheart.R;

/**
 * Network checks. checkNetwork/checkNetwork2 tell the user when there is no network;
 * checkNetwork3 is silent.
 */
public class CheckNetwork {

	public static boolean checkNetwork(Context context) {
		boolean ok = checkNetwork3(context);
		if (!ok) {
			Toast.makeText(context, R.string.json_checknet_nonet_to_reload, Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	/**
	 * Behaves exactly like checkNetwork, toast included.
	 */
	public static boolean checkNetwork2(Context context) {
		return checkNetwork(context);
	}

	public static boolean checkNetwork3(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline.
		if (cm == null) {
			return false;
		}
		// Having no active network, or one still connecting, counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
