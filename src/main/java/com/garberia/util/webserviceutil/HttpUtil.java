/*
 * Finds a local IPv4 address by walking the device's network interfaces in the order the platform
 * lists them.
 */
package com.garberia.util.webserviceutil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import android.content.Context;

public class HttpUtil {

	/**
	 * This device's IPv4 address, read from its network interfaces (no outside host is asked);
	 * null when it has none.
	 */
	public static String GetNetIp(Context context) {
		Enumeration<NetworkInterface> interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			return null;
		}
		while (interfaces != null && interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = interfaces.nextElement();
			try {
				// Interfaces that are down or loopback are skipped, as is any interface whose
				// state cannot be read.
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
			} catch (SocketException e) {
				continue;
			}
			Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					// The first non-loopback IPv4 address found is returned; IPv6 addresses are
					// passed over.
					return address.getHostAddress();
				}
			}
		}
		return null;
	}
}
