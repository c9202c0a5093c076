package com.garberia.fetalheart.util.ble;

/**
 * GATT ids of the fetal-heart device and the scan's name filter.
 */
public class SampleGattAttributes {

	/** service 0xfbb0 */
	public static String SeviceIDfbb0 = "0000fbb0-0000-1000-8000-00805f9b34fb";
	/** characteristic 0xfbb1: data from the device (notify) */
	public static String GetCharacteristicIDfbb1 = "0000fbb1-0000-1000-8000-00805f9b34fb";
	/** characteristic 0xfbb2: commands to the device (write) */
	public static String GetCharacteristicIDfbb2 = "0000fbb2-0000-1000-8000-00805f9b34fb";
	/** client characteristic configuration descriptor 0x2902 */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/** fetal-heart models */
	private static String[] names = { "WF100", "WF200" };

	/**
	 * True if the (trimmed) advertised name is one of the fetal-heart devices.
	 */
	public static boolean isEqualName(String name) {
		// The name must already be trimmed. Matching is exact and case-sensitive, and null gives
		// false.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}
}
