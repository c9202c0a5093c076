/*
 * Scans for Bluetooth LE peripherals whose advertised names pass SampleGattAttributes.isEqualName,
 * keeps one entry per serial number in Utils.preipherals, connects GATT to an address chosen by a
 * caller, and parses the notifications the device sends. Control runs from onStart, which builds
 * the GATT callback, registers the receiver and starts a scan, to setBLEService, which connects.
 * GATT callbacks are not handled in place: each is re-sent as a package-scoped broadcast and
 * handled in mGattUpdateReceiver. That receiver updates the static status fields other code reads,
 * turns on notifications once services are discovered, and passes raw bytes to resolveFrames.
 * resolveFrames rebuilds 0xAA-framed packets across notifications in receivedBytes, checks their
 * checksum and forwards decoded values to a MyHandler handler or to shared preferences.
 * setBluetoothGattCallback must run before connect, because connectGatt is handed mGattCallback.
 */
package com.garberia.fetalheart.util.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.data.MyHandler;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyHandlerUtil;
import com.garberia.fetalheart.util.entity.Peripheral;
import com.garberia.community.util.data.MyDateUtil;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A started and bound service; LocalBinder hands the live instance to bound clients, and the
 * static fields carry connection state to the rest of the app.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	/**
	 * 是否已经连接到了服务上了
	 */
	protected boolean isOnServiceConnected = false;
	private final static String TAG = BluetoothLeService.class.getSimpleName();
	/**
	 * Static, so every instance and caller sees the last address passed to connect. connect
	 * compares against it to reuse the open GATT, and setConnectDevicesInfo matches it against
	 * peripheral MAC addresses.
	 */
	public static String mBluetoothDeviceAddress = null;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by connect and nulled by close, so a null here means no usable connection; most GATT
	 * helpers return early when it is null.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * 设备状态 -- 1 BT 打开并等待搜索设备连接 -- 2 BT 成功连接上设备并可以传递数据 -- 3 连接BT--- 4 BT
	 * 设备不支持
	 */
	public static int BTState = 1;

	/**
	 * Set true once services are discovered and notifications are requested; clearBT and
	 * cancelToScan reset it.
	 */
	public static boolean foundService = false;
	public static boolean iserror = false;
	/**
	 * 是否断开连接
	 */
	public static boolean isDisconnect = false;

	public static int DROPMEASURE = -1;

	public static int WBPMODE = 1;

	public Object obStr = "0";
	/**
	 * 是否正被连接
	 */
	public static boolean isconnectBle = false;

	public static int BTBattery = 0;

	public static int TEMPSTATE = 0;
	private Timer timer;
	private Timer timerResendData;
	/**
	 * Null until initBLE calls setLeScanCallback; scanLeDevice(false) checks for null before
	 * stopping a scan.
	 */
	protected BluetoothAdapter.LeScanCallback mLeScanCallback;
	/**
	 * True from startLeScan until scanLeDevice(false) or the timeout runnable stops the scan;
	 * setBLEService reads it to stop scanning before it connects.
	 */
	private boolean mScanning = false;
	/**
	 * Receives both the reposted scan results and the delayed scan-timeout runnable, so
	 * removeCallbacks(runnable) on it cancels a pending timeout.
	 */
	private Handler handler = new Handler();
	private boolean isExist = true;

	// 判断是否退出搜索
	private boolean isCancel = false;

	/**
	 * Partial wake lock that keeps the CPU running while the screen is off; it is held from
	 * onStart until onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;// 保持CPU运行
	private long gapCount = 0;

	private long beforeErrorCount = 0;

 	/**
 	 * Counts adapter ACTION_STATE_CHANGED broadcasts modulo 2; the receiver checks the adapter
 	 * only on the first of each pair.
 	 */
 	private int stateChangeCount = 0;

	public BluetoothLeService() {
	}

	/**
	 * Scan results may arrive off the main thread, so each result is posted to handler, and the
	 * name test and list update run on handler's looper thread.
	 */
	private void setLeScanCallback() {
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			public void onLeScan(final BluetoothDevice device, final int rssi,
					final byte[] scanRecord) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						String deviceName = device.getName();
						L.e("muk", "=====搜索");
						// getName can be null for a device whose name is not yet known; such
						// results are skipped and not recorded.
						if (deviceName != null) {
							deviceName = deviceName.trim();
							L.e("muk", "=====查找=======" + deviceName);
							/** 符合MyTest设备 **/
							if (
											SampleGattAttributes.isEqualName(deviceName)
											) {
								addFoundDevice(device, scanRecord, rssi);
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Builds a Peripheral from the raw advertisement: the model comes from the byte at index 12
	 * and the serial number from the bytes after it. It passes the device to Utils.addBleList and
	 * adds the peripheral to Utils.preipherals unless that serial number is already listed.
	 */
	private void addFoundDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
		Peripheral preipheral = new Peripheral();
		preipheral.setBluetooth(device.getName());
		preipheral.setPreipheralMAC(device.getAddress());
		StringBuilder SN = new StringBuilder();
		// The byte is signed, so a raw value above 127 reads as negative and falls to default
		// "BLT". For example, 50 gives "WBP100" and 99 gives "BLT".
		switch (scanRecord[12]) {
			case 1:
				preipheral.setModel("WT1");
				break;
			case 2:
				preipheral.setModel("WT2");
				break;
			case 30:
				preipheral.setModel("M70C");
				break;
			case 50:
				preipheral.setModel("WBP100");
				break;
			case 51:
				preipheral.setModel("WBP101");
				break;
			case 52:
				preipheral.setModel("WBP201");
				break;
			case 53:
				preipheral.setModel("WBP202");
				break;
			case 54:
				preipheral.setModel("WBP203");
				break;
			case 55:
				preipheral.setModel("WBP204");
				break;
			case 56:
				preipheral.setModel("WBP301");
				break;
			case 57:
				preipheral.setModel("WBP302");
				break;
			case 58:
				preipheral.setModel("WBP303");
				break;
			case 59:
				preipheral.setModel("WBP304");
				break;
			case 70:
				preipheral.setModel("WF100");
				break;
			case 71:
				preipheral.setModel("WF200");
				break;
			default:
				preipheral.setModel("BLT");
				break;
		}
		int i;
		// Reads until the first zero byte or the end of the record, but only indices 13 to 24 are
		// kept, so the serial number has at most 12 characters. Bytes 'A','B',0 give "AB".
		for (i = 13; i < scanRecord.length; i++) {
			if (scanRecord[i] == 0) {
				break;
			}
			if (i <= 24) {
				SN.append((char) scanRecord[i]);
			}
		}
		L.e("lh", "当前蓝牙设备的SN：：：" + SN.toString());
		preipheral.setPreipheralSN(SN.toString());

		Utils.addBleList(device, rssi, SN.toString());

		// Entries are deduplicated by serial number, so a device seen in many scan results is
		// listed once. The first sighting's name, MAC and model are kept.
		synchronized (Utils.preipherals) {
			if (Utils.preipherals.size() == 0) {
				Utils.preipherals.add(preipheral);
			} else {
				boolean isTrue = false;
				for (i = 0; i < Utils.preipherals.size(); i++) {
					Peripheral known = Utils.preipherals.get(i);
					if (known.getPreipheralSN().equals(SN.toString())) {
						isTrue = true;
					}
				}
				if (!isTrue) {
					Utils.preipherals.add(preipheral);
				}
			}
		}

	}

	/**
	 * 获取连接成功的蓝牙信息
	 */
	private void setConnectDevicesInfo() {
		// Looks for the peripheral whose MAC equals mBluetoothDeviceAddress and saves its model
		// and serial number to preferences. That address is the receiver of equals, so it must be
		// non-null; connect sets it before any GATT data can arrive. If several entries share the
		// MAC, the last match's values are the ones left stored.
		if (Utils.preipherals != null) {
			int size = Utils.preipherals.size();
			for (int i = 0; i < size; i++) {
				if (mBluetoothDeviceAddress.equals(Utils.preipherals.get(i)
						.getPreipheralMAC())) {
					MySharedPreferencesUtil.setDeviceNum(
							getApplicationContext(), Utils.preipherals.get(i)
									.getModel());
					MySharedPreferencesUtil.setDeviceSN(
							getApplicationContext(), Utils.preipherals.get(i)
									.getPreipheralSN());
				}
			}
		}
	}

	/**
	 * 清除数据参数
	 */
	private void cleanTempValue() {
		// Resets the counters tied to one connection; it is called on GATT disconnect and when the
		// adapter is found disabled.
		stateCount = 0;
		isOpenSetTimer = true;
		currentCount = 0;
		beforeErrorCount = 0;
	}

	/**
	 * These action strings are the only link between the GATT callback and mGattUpdateReceiver.
	 * broadcastUpdate limits them to this package.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.garberia.fetalheart.util.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.garberia.fetalheart.util.ACTION_GATT_DISCONNECTED";
	/**
	 * 连接了指定的服务
	 */
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.garberia.fetalheart.util.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.garberia.fetalheart.util.ACTION_DATA_AVAILABLE";
	/**
	 * EXTRA_DATA_B holds the raw bytes of the two notify characteristics; EXTRA_DATA_W holds text
	 * and hex for any other characteristic.
	 */
	public final static String EXTRA_DATA_R = "com.garberia.fetalheart.util.EXTRA_DATA_RESISTOR";
	public final static String EXTRA_DATA_W = "com.garberia.fetalheart.util.EXTRA_DATA_WEIGHT";
	public final static String EXTRA_DATA_B = "com.garberia.fetalheart.util.EXTRA_DATA_BYTE";

	/**
	 * Built in onStart by setBluetoothGattCallback and handed to connectGatt, so it is null when
	 * BLE is not supported.
	 */
	private BluetoothGattCallback mGattCallback;

	private int stateCount = 0;
	protected boolean isOpenSetTimer = true;
	private int currentCount = 0;
	private int i = 0;
	private long errorCount = 0;

	private List<Byte> bytes = new ArrayList<Byte>();

	/**
	 * Holds unsigned byte values from 0 to 255 across notifications, so a frame split over several
	 * packets can be rebuilt. Only the synchronized resolveFrames touches it.
	 */
	private List<Integer> receivedBytes = new ArrayList<Integer>();

	protected final int SETSEVICECONNECT = 1111;
	private Handler handler2;

	/**
	 * Frame layout as parsed: 0xAA, a length byte L, then L-1 payload bytes with any 0xAA sent
	 * doubled, then a checksum byte. The first payload byte is the packet ID. Example: AA 03 10 05
	 * 18 gives sum 3+16+5=24=0x18, so the check passes, the payload is [0x10, 0x05], and ID 0x10
	 * matches no case.
	 */
	private synchronized void resolveFrames(byte[] data) {
		try {
			// Java bytes are signed, so 256 is added to negatives to compare with 0xAA and to sum
			// as unsigned.
			for (int n = 0; n < data.length; n++) {
				if (data[n] < 0)
					receivedBytes.add(data[n] + 256);
				else {
					receivedBytes.add((int) data[n]);
				}
			}
			int k = receivedBytes.size();

			String tstr = "";
			String tstr2 = "";
			for (int j = 0; j < k; j++) {

				tstr += "," + receivedBytes.get(j) + "";// for test

					// A trailing 0xAA may start a frame whose length byte is still on the way.
					// Everything before it is dropped and the 0xAA is kept for the next
					// notification.
					if (receivedBytes.get(j) == 0xAA && j == k - 1) {
						receivedBytes.subList(0, j).clear();// a frame's first byte came last: keep it
						return;
					}
					// A start needs a byte other than 0xAA after it, so a doubled 0xAA is not read
					// as a frame start.
					if (receivedBytes.get(j) == 0xAA && j < k - 1 && receivedBytes.get(j + 1) != 0xAA) {
						int length = receivedBytes.get(j + 1);
						int sum = length;// 总和，用于校验数
						// The checksum would sit at j+1+length. If that index is not yet in the
						// buffer, bytes before j are dropped and the partial frame is kept. The
						// early return skips the final clear.
						if (j + 1 + length >= k) {
							receivedBytes.subList(0, j).clear();// keep the unfinished frame for the next notification
							return;
						}
						// Adds the length byte and each payload byte to sum. An escaped pair
						// raises length and skips one index, so it counts as one 0xAA and the
						// frame end moves one byte further. Example: AA 04 10 AA AA X C has
						// payload 10, AA, X and checksum C at index 6.
						for (int l = 0; l < length - 1; l++) {
							if (j + 1 + length <= k) {
								// Per the protocol comments below, 0xAA inside the payload is sent
								// as two 0xAA bytes, and the extra one is dropped when parsing.
								if (receivedBytes.get(j + 1 + l + 1) == 0xAA) {// 判断数据中是否有0xAA
									// 协议规定：数据中出现0xAA,需要转换成两个0xAA
									// 解析数据时需要取消前面的一个0xAA
									if (receivedBytes.get(j + 1 + l + 2) == 0xAA) {
										length++;
										l++;

									} else {
										// A single 0xAA inside the payload empties the whole
										// buffer, losing any later frames in it.
										L.e("test", "数据异常,数据中存在不连续的0xAA");
										receivedBytes.clear();
										return;

									}
								}
								sum += receivedBytes.get(j + 1 + l + 1);
							} else {
								// Escapes can push the frame past the buffer end. The buffer is
								// then left untouched, the next notification is appended, and the
								// next call scans again from index 0.
								return;
							}
						}
						// Checked again because the escape handling above may have raised length
						// since the first bound check.
						if (j + 1 + length > k) {
							return;
						}
						// Copies the payload with each escaped pair reduced to a single 0xAA; in
						// the example above it holds [0x10, 0xAA, X].
						List<Integer> payload = new ArrayList<Integer>();// 定义一个新的集合，取转义后的数据
						for (int m = 0; m < length - 1; m++) {
							payload.add(receivedBytes.get(j + 1 + m + 1));
							tstr2 += "," + receivedBytes.get(j + 1 + m + 1) + "";// for
																				// test
							if (receivedBytes.get(j + 1 + m + 1) == 0xAA
									&& receivedBytes.get(j + 1 + m + 2) == 0xAA) {
								m++;
								continue;
							}
						}
						int pID = payload.get(0);// byte类型的数据进过算术转换过程中，有可能转换成int类型，
						// Accepts the checksum if it equals sum mod 256 or adds up with it to 256.
						// For sum 24 both 0x18 and 0xE8 pass.
						int checksum = receivedBytes.get(j + 1 + length);
						// checksum为接收到的校验和，sum为计算出的校验和，
						// 两者按256取模相等或相加为256，则校验通过。
						if (checksum == sum % 256
								|| (sum % 256) + checksum == 256) {
							L.e("muk",
									"接收下来的pid"
											+ "——————————"
											+ pID);

							L.e("muk",
									payload.size()
											+ "-<长度------------------------first-----pID===="
											+ "嘻嘻==========="
											+ "：：" + pID);
							L.e("muk",
									"接收下来的data2"
											+ "——————————" + tstr2);
							L.e("muk",
									"接收下来bytesTwo.size()"
											+ "—————————"
											+ payload.size());

							// Only IDs 0x48 and 0x49 are handled; any other valid frame is logged
							// and ignored. A payload shorter than a case reads throws
							// IndexOutOfBounds, which the catch turns into a buffer clear.
							switch (pID) {

							case 0x48: {
								// byteToBit returns bits with the most significant first, so
								// charAt(7) is bit 0 and charAt(3) is bit 4. The flags read here
								// are only logged.
								String byte2 = byteToBit(payload.get(2));
								L.sys("byte2 " + byte2);
								// 单双胎、胎心率脱落、宫缩脱落、胎心重合报警状态
								String b2_0 = "" + byte2.charAt(7);
								if (b2_0.equals("0")) {
									L.sys("b2_0单胎 ");
								} else {
									L.sys("b2_0双胎 ");
								}
								L.sys("----------------");
								String b2_1 = "" + byte2.charAt(6);
								if (b2_1.equals("0")) {
									L.sys("b2_1胎心率不脱落");
								} else {
									L.sys("b2_1胎心率脱落 ");
								}
								L.sys("----------------");
								String b2_2 = "" + byte2.charAt(5);
								if (b2_2.equals("0")) {
									L.sys("b2_2胎心率不脱落");
								} else {
									L.sys("b2_2胎心率脱落 ");
								}
								L.sys("----------------");
								String b2_3 = "" + byte2.charAt(4);
								if (b2_3.equals("0")) {
									L.sys("b2_3宫缩不脱落");
								} else {
									L.sys("b2_3宫缩脱落");
								}
								L.sys("----------------");
								String b2_4 = "" + byte2.charAt(3);
								if (b2_4.equals("0")) {
									L.sys("b2_4无胎心重合报警");
								} else {
									L.sys("b2_4胎心重合报警 ");
								}
								L.sys("----------------");

								// Bit 0 is read on its own; charAt(4..6) are bits 3 to 1 and form
								// a three-bit code that is compared with 001, 010 and 011.
								String byte3 = byteToBit(payload.get(3));
								L.sys("byte3 " + byte3);
								// 胎动状态及信号质量：001信号差，010信号一般，011信号好

								String b3_0 = "" + byte3.charAt(7);
								if (b3_0.equals("0")) {
									L.sys("b3_0无胎动");
								} else {
									L.sys("b3_0有胎动 ");
								}
								L.sys("----------------");
								String b3_1 = ""
										+ byte3.charAt(4)
										+ byte3.charAt(5)
										+ byte3.charAt(6);
								if (b3_1.equals("001")) {
									L.sys("b3_1信号差");
								} else if (b3_1.equals("010")) {
									L.sys("b3_1信号一般");
								} else if (b3_1.equals("011")) {
									L.sys("b3_1信号好");
								}
								L.sys("----------------");

								// 胎动值：byte4的最低位与byte5的低7位组成
								String byte4  = byteToBit(payload.get(4));
								L.sys("byte4 " + byte4);
								String byte4_0 = "" + byte4.charAt(7);
								L.sys("byte4_0 " + byte4_0);
								L.sys("----------------");

								// charAt(1..7) are the low seven bits of payload[5]. They are
								// placed after bit 0 of payload[4] to make one 8-bit value.
								String byte5  = byteToBit(payload.get(5));
								L.sys("byte5 " + byte5);
								String byte5_0 = "" + byte5.charAt(1)
										+ byte5.charAt(2)+ byte5.charAt(3)+ byte5.charAt(4)+ byte5.charAt(5)+ byte5.charAt(6)+ byte5.charAt(7);
								L.sys("byte5_0 " + byte5_0);
								L.sys("----------------");

								String value = byte4_0+ byte5_0;
								L.sys("--------value  1--------" + value);
								// BitToByte reads the 8 bits as signed and the correction below
								// restores 0 to 255. Example: payload[4]=0x01 and payload[5]=0x05
								// give "10000101", then -123, then 133.
								int v = BitToByte(value);
								L.sys("-------胎动值  --------" + v);
								L.e("OUY", "-------胎动值 1 -----: " + v);

								/**把byte 符号扭转下 */
								if (v < 0) {
									v = v + 256;
								}
								value = v + "";

								L.e("OUY", "-------胎动值2 ------: " + value);
								L.sys("-------胎动值  --------" + value);

								// The value goes as a string with message code 888, and only if a
								// handler is currently registered with MyHandler.
								if (MyHandler.newInstance(getApplicationContext())
										.getTestHeartNowHandler() != null) {
									MyHandlerUtil.sendMsg(888, MyHandler.newInstance(getApplicationContext())
													.getTestHeartNowHandler(),
											value
									);
								}
							}
							break;
							case 0x49: {
								String tempPid = "";
								for (int i = 0; i < payload.size(); i++) {
									tempPid += i + ",";
								}
								L.e("lhc", "id 49:::" + tempPid);
								// The low three bits of payload[2] (charAt 5 to 7) map 001 to 101
								// onto types 0 to 4. Any other pattern leaves type 0. The type
								// goes out with message code 889.
								String byteVoice = byteToBit(payload.get(2));
								L.e("lhc", "设备声音id 49:::" + byteVoice);
								int type = 0;
								String s = "" + byteVoice.charAt(5)
										+ byteVoice.charAt(6)
										+ byteVoice.charAt(7);
								if (s.equals("001")) {
									type = 0;
								} else if (s.equals("010")) {
									type = 1;
								} else if (s.equals("011")) {
									type = 2;
								} else if (s.equals("100")) {
									type = 3;
								} else if (s.equals("101")) {
									type = 4;
								}
								if (MyHandler.newInstance(getApplicationContext())
										.getTestHeartNowHandler() != null) {

									MyHandlerUtil.sendMsg(889,
											MyHandler.newInstance(getApplicationContext())
													.getTestHeartNowHandler(), type);
								}

								/***
								 * MCU软件版本号：byte4高4位、byte4低4位、byte6高4位
								 */
								String b4 = byteToBit(payload.get(4));
								L.e("lhc", "SettingUtil.tempVersion版本号.b4...." + b4);

                                String b5 = byteToBit(payload.get(5));
                                L.e("lhc", "SettingUtil.tempVersion版本号.b5...." + b5);

                                String b6 = byteToBit(payload.get(6));
                                L.e("lhc", "SettingUtil.tempVersion版本号.b6...." + b6);

								// The version is built from the high and low nibbles of payload[4]
								// and the high nibble of payload[6]; payload[5] is only logged.
								String b4_0 = "" + b4.charAt(0) + b4.charAt(1)
										+ b4.charAt(2) + b4.charAt(3)
										;
								String b4_1 = "" + b4.charAt(4) + b4.charAt(5)
										+ b4.charAt(6) + b4.charAt(7)
										;
								String b6_0 = "" + b6.charAt(0) + b6.charAt(1)
										+ b6.charAt(2) + b6.charAt(3)
										;

								// Example: payload[4]=0x12 and payload[6]=0x30 give "1.2.3", which
								// is saved to preferences.
								String tempVersion = ""
										+ Integer.parseInt(b4_0, 2) + "."
										+ Integer.parseInt(b4_1, 2) + "."
										+ Integer.parseInt(b6_0, 2);
								L.e("lhc", "SettingUtil.tempVersion版本号...." + tempVersion);
								MySharedPreferencesUtil.setDeviceVersion(
										getApplicationContext(), tempVersion);

							}
							break;

							}

						} else {
							L.e("muk", "校验失败，数据异常——————————");
						}

					}

			}
			// The scan reached the end of the buffer without an early return, so the whole buffer
			// is cleared. Bytes after the last frame are lost.
			L.e("shani", "接收下来的data——2————————" + tstr2);// for test
			receivedBytes.clear();
		} catch (Exception e) {
			// Any exception, such as a short payload, clears the buffer so the next notification
			// starts fresh.
			e.printStackTrace();
			receivedBytes.clear();
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Decodes four bytes as a little-endian count of seconds since 2000-01-01 00:00:00 in the
	 * default time zone, with b1 as the least significant byte. Example: b1=16 and the rest 0 give
	 * "2000-01-01 00:00:16".
	 */
	private String getBleTestTime(int b1, int b2, int b3, int b4) {
		String strNowTime = "";

		// Callers may pass sign-extended bytes; adding 256 brings each into 0 to 255 so its binary
		// string has at most 8 digits.
		if (b1 < 0) {
			b1 = b1 + 256;
		}
		if (b2 < 0) {
			b2 = b2 + 256;
		}
		if (b3 < 0) {
			b3 = b3 + 256;
		}
		if (b4 < 0) {
			b4 = b4 + 256;
		}

		try {
			String t1 = padTo8Bits(Integer.toBinaryString(b1));
			String t2 = padTo8Bits(Integer.toBinaryString(b2));
			String t3 = padTo8Bits(Integer.toBinaryString(b3));
			String t4 = padTo8Bits(Integer.toBinaryString(b4));
			// Reverses the byte order so the most significant byte comes first, as BigInteger
			// expects.
			String bits = t4 + t3 + t2 + t1;

			// Parsed as BigInteger because an unsigned 32-bit count can go beyond int.
			BigInteger seconds = new BigInteger(bits, 2);
			String secondsText = seconds.toString();

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = df.parse("2000-01-01 00:00:00");
			long epoch2000 = date.getTime();
			long millis = Long.parseLong(secondsText) * 1000;
			long nowTime = (millis) + epoch2000;
			Date d = new Date(nowTime);
			strNowTime = df.format(d).toString();
			L.e("muk", "当前时间：：：" + df.format(d).toString());
		} catch (Exception e) {
			e.printStackTrace();
			// On any parse or format failure, the result of MyDateUtil.getDateFormatToString(null)
			// is returned.
			strNowTime = MyDateUtil.getDateFormatToString(null);
		}
		return strNowTime;
	}

	/**
	 * Left-pads a binary string with zeros to 8 characters. Strings of 8 or more characters are
	 * returned as they are. "101" becomes "00000101".
	 */
	private String padTo8Bits(String data) {
		int len = data.length();
		String tempDate = "";
		L.e("muk", len + "data...." + data);
		switch (len) {
		case 1:
			tempDate = "0000000" + data;
			break;
		case 2:
			tempDate = "000000" + data;
			break;
		case 3:
			tempDate = "00000" + data;
			break;
		case 4:
			tempDate = "0000" + data;
			break;
		case 5:
			tempDate = "000" + data;
			break;
		case 6:
			tempDate = "00" + data;
			break;
		case 7:
			tempDate = "0" + data;
			break;
		default:
			tempDate = data;
			break;
		}
		return tempDate;
	}

	/**
	 * 下发当前的时间（自2000-01-01 00:00:00起的秒数）
	 */
	private void sendNowDateTime() {
		// Sends the current local time as seconds since 2000-01-01 00:00:00. The day, hour, minute
		// and second parts add back up to l/1000, so alltime equals the elapsed whole seconds.
		L.e("lgc", "下发时间2....");
		try {
			String nowdata = MyDateUtil.getDateFormatToString(null);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = df.parse(nowdata);
			Date date = df.parse("2000-01-01 00:00:00");
			long l = now.getTime() - date.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			// Narrowed to int for the 32-bit field; toBinaryString32 keeps all 32 bits even when
			// the value is negative.
			int alltime = (int) (day * 24 * 60 * 60 + hour * 60 * 60 + min * 60 + s);
			L.e("muk", "..当前的时间 ：alltime：..+" + alltime);
			String str = toBinaryString32(alltime);
			String str1 = "";
			String str2 = "";
			String str3 = "";
			String str4 = "";
			for (int i = 0; i < str.length(); i++) {
				if (i < 8) {
					str1 += str.charAt(i) + "";
				} else if (i < 16 && i >= 8) {
					str2 += str.charAt(i) + "";
				} else if (i < 24 && i >= 16) {
					str3 += str.charAt(i) + "";
				} else {
					str4 += str.charAt(i) + "";
				}
			}
			// str1 holds the most significant byte and str4 the least, so temp4 to temp1 put the
			// count on the wire little-endian, the order getBleTestTime decodes.
			int a = Integer.valueOf(str4, 2);
			byte temp4 = (byte) a;
			int b = Integer.valueOf(str3, 2);
			byte temp3 = (byte) b;
			int c = Integer.valueOf(str2, 2);
			byte temp2 = (byte) c;
			int d = Integer.valueOf(str1, 2);
			byte temp1 = (byte) d;
			L.e("muk", "..当前的时间 ：tempB4：..+" + temp4 + "-" + temp3
					+ "-" + temp2 + "-" + temp1);
			// Uses the layout resolveFrames parses: length 8 covers the seven bytes from 0x6B to
			// the final 0x00, and the last byte is a placeholder that crcCheck overwrites with the
			// checksum.
			byte[] command = { (byte) 0xAA, 0x08, 0x6B, 0x00, temp4, temp3,
					temp2, temp1, 0x00, 0x00 };
			writeCharacteristic(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 把int转换成32位二进制字符串
	private String toBinaryString32(int i) {
		// Builds exactly 32 characters, most significant bit first, from the two's-complement
		// bits: 5 gives 29 zeros then "101".
		String str = "";
		for (int j = 31; j >= 0; j--) {
			if (((1 << j) & i) != 0) {
				str = str + "1";
			} else {
				str = str + "0";
			}
		}
		return str;
	}

	/**
	 * With an adapter and no pending cancel, starting a scan also schedules runnable to stop it
	 * after SCAN_PERIOD (5 s by default). Stopping removes that pending timeout. With no adapter
	 * the method does nothing.
	 */
	protected void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter == null)
			return;
		if (enable) {
			if (!isCancel) {
				L.e(TAG, "开启蓝牙扫描----------");
				mScanning = true;
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				// SCAN_PERIOD is read at each start, so a change to the public field affects only
				// later scans.
				handler.postDelayed(runnable, SCAN_PERIOD);
			}
		} else {
			if (mLeScanCallback != null)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			L.e(TAG, "scanLeDevice关闭蓝牙扫描----------");
			mScanning = false;
			// Removes the pending timeout so it cannot send message 991 after a manual stop.
			handler.removeCallbacks(runnable);
		}
	}

	// 搜索时间
	public long SCAN_PERIOD = 1000 * 5;

	// 把int转换成8位二进制字符串
	public static String byteToBit(int b) {
		// Returns the low 8 bits of b, most significant first; higher bits are ignored. 0x05 gives
		// "00000101".
		return ""
				+ ((b >> 7) & 0x1)
				+ ((b >> 6) & 0x1)
				+ ((b >> 5) & 0x1)
				+ ((b >> 4) & 0x1)
				+ ((b >> 3) & 0x1)
				+ ((b >> 2) & 0x1)
				+ ((b >> 1) & 0x1)
				+ ((b >> 0) & 0x1)
				+ "";
	}

	/**
	 * Turns each group of 4 bits into one lowercase hex digit. It returns null for null, empty, or
	 * a length that is not a multiple of 8. "00011010" gives "1a".
	 */
	public static String binaryString2hexString(String bString) {
		if (bString == null || bString.equals("") || bString.length() % 8 != 0)

			return null;

		StringBuffer tmp = new StringBuffer();
		int iTmp = 0;
		for (int i = 0; i < bString.length(); i += 4) {

			iTmp = 0;
			for (int j = 0; j < 4; j++) {
				iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);

			}
			tmp.append(Integer.toHexString(iTmp));

		}

		return tmp.toString();

	}

	/**
	 * Reads 4 or 8 binary digits; null or any other length gives 0. An 8-digit string starting
	 * with 1 is two's-complement negative: "10000101" gives 133-256=-123, and "1010" gives 10.
	 */
	public static byte BitToByte(String byteStr) {
		int re, len;
		if (null == byteStr) {
			return 0;
		}
		len = byteStr.length();
		if (len != 4 && len != 8) {
			return 0;
		}
		if (len == 8) {
			if (byteStr.charAt(0) == '0') {
				re = Integer.parseInt(byteStr, 2);
			} else {
				re = Integer.parseInt(byteStr, 2) - 256;
			}
		} else {
			re = Integer.parseInt(byteStr, 2);
		}
		return (byte) re;
	}


	/**
	 * Scan timeout: stops the scan and, if a handler is registered, sends message 991 with no
	 * payload. It is posted only after scanLeDevice has checked mBluetoothAdapter.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			L.e(TAG, "蓝牙扫描 完成-----");
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			 if (MyHandler.newInstance(getApplicationContext())
						.getTestHeartNowHandler() != null) {
					MyHandlerUtil.sendMsg(991,
							MyHandler.newInstance(getApplicationContext()).getTestHeartNowHandler(), null);
				}
		}
	};

	/**
	 * Sets BTState to 4 when the device lacks BLE or has no adapter. Otherwise it builds the scan
	 * callback and starts a timed scan. The manager and adapter are fetched only once and reused
	 * after that.
	 */
	public void initBLE() {
		clearBT();
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			BTState = 4;
		} else {
			if (mBluetoothManager == null) {
				mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			}
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = mBluetoothManager.getAdapter();
			}
			if (mBluetoothAdapter == null) {
				L.d("test", "mBluetoothAdapter == null");
				BTState = 4;
			} else {
				setLeScanCallback();
				scanLeDevice(true);
			}
		}
	}

	/**
	 * Below API 18 it only marks BLE as unsupported. It does not close the GATT connection; it
	 * resets scan and status flags, and only when isOnServiceConnected is set.
	 */
	public void clearBT() {
		if (BluetoothLeService.getAndroidSDKVersion() >= 18) {
			L.e("test", "clearBT =清除蓝牙。停止搜索" + "= " + "isOnServiceConnected::"
					+ isOnServiceConnected);
			// This is the only place that clears isCancel and isOnServiceConnected, so
			// setBLEService can connect again only after this branch runs.
			if (isOnServiceConnected) {
				isCancel = false;
				isOnServiceConnected = false;

				foundService = false;

				scanLeDevice(false);

				BTState = 1;
				isOpenSetTimer = true;
			}
		} else {
			BTState = 4;
		}
	}

	/**
	 * After cancelToScan, the scan here starts only if isOnServiceConnected was true, because
	 * clearBT clears isCancel only in that case.
	 */
	public void newToScan() {
		clearBT();
		scanLeDevice(true);
	}

	/**
	 * isCancel makes every later scanLeDevice(true) a no-op until clearBT resets it.
	 */
	public void cancelToScan() {
		isCancel = true;
		foundService = false;
		scanLeDevice(false);

		BTState = 1;
		isOpenSetTimer = true;

	}

	/**
	 * Build.VERSION.SDK is a string; it returns 0 if the string is not numeric.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * Synchronized so two callers cannot both see isOnServiceConnected false and open two
	 * connections. The scan is stopped first so it does not run during connection.
	 */
	public synchronized void setBLEService(String mDeviceAddress) {
		L.sys("mScanning.1..:" + mScanning);
		if (mScanning) {
			scanLeDevice(false);
		}
		L.e("tets", "连接地址" + "isOnServiceConnected" + " 1..." + isOnServiceConnected);
		// connect returns true once connectGatt is issued, before the link is up. The flag
		// therefore means a connection was requested, and later calls do nothing until clearBT
		// resets it.
		if (!isOnServiceConnected) {
			isOnServiceConnected = connect(mDeviceAddress);
			L.e("tets", "连接地址" + "isOnServiceConnected" + " 2..." + isOnServiceConnected);
		}
	}

	/**
	 * Turns on notifications and requests a read for the first characteristic whose UUID string
	 * matches fbb1 or fbb2, then returns, so only one of them is set up. UUID.toString is
	 * lowercase, so the constants must be in that form to match.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;
		System.err.println("ACTION_GATT_SERVICES_DISCOVERED");
		L.e("tets", "tets/..displayGattServices..................");
		for (BluetoothGattService gattService : gattServices) {

			uuid = gattService.getUuid().toString();

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

				uuid = gattCharacteristic.getUuid().toString();
				System.err.println("uuid：：" + uuid);
				if (uuid.equals(SampleGattAttributes.GetCharacteristicIDfbb1)) {

					setCharacteristicNotification(gattCharacteristic, true);
					readCharacteristic(gattCharacteristic);
					System.err.println("-----------------1------------------");
					return;
				} else {
					/**发现服务时的判断 */
					if (uuid.equals(SampleGattAttributes.GetCharacteristicIDfbb2)) {
						L.e("tets", "tets/....displayGattServices2.........2222.......");
						setCharacteristicNotification(gattCharacteristic, true);
						readCharacteristic(gattCharacteristic);
						return;
					}
				}
			}
		}
	}

	// 监听蓝牙设备连接状态
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Runs on the thread the receiver was registered for, so the GATT events are handled one
		// at a time away from the Bluetooth callback thread.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			L.sys("action..." + action);
			// BTState 3 means connected with services not yet discovered.
			if (ACTION_GATT_CONNECTED.equals(action)) {
				L.e("gh", "ACTION_GATT_CONNECTED.../搜索蓝牙//////////");
				BTState = 3;
			} else if (ACTION_GATT_DISCONNECTED.equals(action)) {
				L.e("gh", "ACTION_GATT_DISCONNECTED...关闭蓝牙///////////");
				BTState = 1;
				L.e("lgc", "关闭蓝牙" + "==============" + isExist);
				// close nulls mBluetoothGatt, so the next connect builds a new GATT and does not
				// reuse this one. isOnServiceConnected is left true here.
				disconnect();
				close();

				cleanTempValue();

				CustomToast.showToast2(getApplicationContext(),
						context.getResources().getString(R.string.ble_disconnect_tip));
				// isDisconnect stays true for 500 ms after a drop, cleared by a one-shot Timer on
				// its own thread.
				isDisconnect = true;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isDisconnect = false;
					}
				}, 500);

			} else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// BTState 2 means services were found. isconnectBle makes the first data packet
				// save this device's model and serial number.
				L.e("gh", "ACTION_GATT_SERVICES_DISCOVERED...发现蓝牙///////////");
				BTState = 2;
				isconnectBle = true;
				stateCount = 0;
				displayGattServices(getSupportedGattServices());

				foundService = true;
			} else if (ACTION_DATA_AVAILABLE.equals(action)) {
				L.e("gh", "ACTION_DATA_AVAILABLE...传输数据///////////");
				BTState = 2;
				// setConnectDevicesInfo runs only once per discovery, because the flag is cleared
				// straight after.
				if (isconnectBle) {
					setConnectDevicesInfo();
					isconnectBle = false;
				}
				Bundle bd = intent.getExtras();

				// Raw bytes arrive only for the two notify characteristics; other characteristics
				// carry EXTRA_DATA_W, so data is null here and nothing is parsed.
				byte[] data = bd.getByteArray(EXTRA_DATA_B);
				if (data != null) {
					resolveFrames(data);
				}

			} else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
					.equals(action)) {
				L.e("lgc",
						"----------------CONNECTION_STATE_CHANGED=====蓝牙状态发生改变1=========---------------------");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The adapter is checked only on odd-numbered broadcasts. For an off then on
				// sequence, the first broadcast checks isEnabled and the second resets the counter
				// to 0.
				stateChangeCount++;
				L.e("lgc",
						"-----------------STATE_CHANGED=====蓝牙状态发生改变2========="
								+ "--很奇怪耶------------------------------");
				if (stateChangeCount == 1) {
					if (!mBluetoothAdapter.isEnabled()) {
						cleanTempValue();
					}
				}
				if (stateChangeCount == 2) {
					stateChangeCount = 0;
				}
			}
		}
	};

	/**
	 * Covers the four GATT actions this service sends and two system Bluetooth actions.
	 */
	private IntentFilter getFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED);
		intentFilter.addAction(ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter
				.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
		return intentFilter;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The null check keeps repeated onStart calls from acquiring the lock again, so one release in
	 * onDestroy balances it.
	 */
	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Nulling the field lets a later acquireWakeLock create and acquire a new lock.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * 每次启动服务时执行
	 */

	@Override
	public void onStart(Intent intent, int startId) {
		// onStart can run more than once for the same instance; each call rebuilds the GATT
		// callback and starts a fresh scan.
		L.e(TAG, "蓝牙线程开始 onStart~~~");
		super.onStart(intent, startId);
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Must come before any connect, which passes mGattCallback to connectGatt.
			setBluetoothGattCallback();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// the readings stay inside the app: no other app may send these actions
			registerReceiver(mGattUpdateReceiver, getFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, getFilter());
		}
		initBLE();
		acquireWakeLock();

	}

	/**
	 * 当服务不再使用且将被销毁时执行
	 */
	@Override
	public void onDestroy() {
		// Releases the wake lock, resets scan state and unregisters the receiver. The GATT
		// connection is closed only by onUnbind or a disconnect broadcast.
		super.onDestroy();
		isExist = false;

		stopSelf();
		releaseWakeLock();
		clearBT();
		if (mGattUpdateReceiver != null)
			unregisterReceiver(mGattUpdateReceiver);
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		// setPackage keeps the broadcast within this app, so only receivers in this package get
		// the GATT events.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 蓝牙与手机设备交互接收数据包的方法
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// Both broadcastUpdate overloads route GATT events to mGattUpdateReceiver; this one also
		// attaches the characteristic's value.
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// For all other profiles, writes the data formatted in HEX.
		L.d("test", "====broadcastUpdate");
		if (SampleGattAttributes.GetCharacteristicIDfbb1
				.equals(characteristic.getUuid().toString())
				|| SampleGattAttributes.GetCharacteristicIDfbb2
						.equals(characteristic.getUuid().toString())) {
			// Bit 0x01 of the properties changes only which line is logged; the bytes are passed
			// on raw either way.
			int flag = characteristic.getProperties();
			if ((flag & 0x01) != 0) {
				L.d(TAG, "UINT16.");
			} else {
				L.d(TAG, "UINT8.");
			}
			final byte[] datas = characteristic.getValue();
			intent.putExtra(EXTRA_DATA_B, datas);

		} else {
			// For other characteristics the value is sent as text plus hex: bytes 0x41 0x42 give
			// "AB\n41 42 ". The text uses the platform default charset. Empty values add no extra.
			final byte[] data = characteristic.getValue();
			if (data != null && data.length > 0) {
				final StringBuilder stringBuilder = new StringBuilder(
						data.length);
				for (byte byteChar : data) {
					stringBuilder.append(String.format("%02X ", byteChar));
				}
				intent.putExtra(EXTRA_DATA_W, new String(data) + "\n"
						+ stringBuilder.toString());
			}
		}

		sendBroadcast(intent);
	}

	/**
	 * Bound clients in this process call LocalBinder.getService to reach this instance directly.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Runs once all bound clients have unbound, and closes GATT so the connection does not outlive
	 * them.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		L.d("test", "onUnbind");
		close();
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	/**
	 * 初始化
	 */
	public boolean initialize() {
		// Unlike initBLE, this only fetches the manager and adapter and does not scan. The adapter
		// is fetched again on every call, and false means no Bluetooth was found.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				L.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			L.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			L.e(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Same address with a GATT still open: it reconnects that GATT, and the boolean result
		// only tells whether the request was accepted.
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			L.e(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (mBluetoothGatt.connect()) {
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			L.e(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// autoConnect is false, so this is a direct connect attempt. The address is recorded right
		// away, before the link is up, and the result arrives in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		L.w(TAG, "Trying to create a new connection.");
		mBluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * Asynchronous: the state change comes back through the callback as ACTION_GATT_DISCONNECTED,
	 * whose handler then calls close.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			L.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		L.d("test", " mBluetoothGatt.disconnect()");
		mBluetoothGatt.disconnect();
	}

	/**
	 * 关闭已经打开的链接
	 */
	public void close() {
		// After close, connect can no longer reuse this GATT and will call connectGatt again.
		if (mBluetoothGatt != null) {
			L.d("test", "mBluetoothGatt.close()");
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		L.e("test", "readCharacteristic");
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			L.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Needs discovered services, because it looks up the fbb0 service and its fbb2 characteristic.
	 * crcCheck writes the checksum into the last byte of the caller's array in place.
	 */
	public void writeCharacteristic(byte[] data) {
		L.w("test", "writeCharacteristic");

		if (mBluetoothAdapter == null || mBluetoothGatt == null || data == null) {
			L.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		BluetoothGattService myBluetoothGattService = mBluetoothGatt
				.getService(UUID.fromString(SampleGattAttributes.SeviceIDfbb0));
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = myBluetoothGattService
				.getCharacteristic(UUID
						.fromString(SampleGattAttributes.GetCharacteristicIDfbb2));

		mBluetoothGattCharacteristic.setValue(crcCheck(data));

		boolean isWrite = mBluetoothGatt
				.writeCharacteristic(mBluetoothGattCharacteristic);

		L.w("test", "writeCharacteristic：：end  " + isWrite);

	}

	/**
	 * Adds every byte except the first and last with byte overflow, which is a sum mod 256, and
	 * writes it into the last byte. Example: {0xAA,0x02,0x10,0x00} becomes {0xAA,0x02,0x10,0x12},
	 * matching how resolveFrames sums the length and payload. Arrays shorter than 3 give null.
	 */
	private byte[] crcCheck(byte[] data) {
		if (data == null || data.length < 3)
			return null;
		byte crc = 0x00;
		L.d("test", "发送-----------start-");
		for (int i = 1; i < (data.length - 1); i++) {
			L.d("test", "发送：：" + data[i]);
			crc += data[i];
		}
		L.d("test", "发送-----------end-");
		L.d("test", "发送crc：：" + crc);
		data[data.length - 1] = crc;
		for (int i = 0; i < (data.length); i++) {
			L.e("test", "发送data[" + i + "]" + data[i]);
		}

		return data;
	}

	/**
	 * These callbacks run on a Bluetooth thread and only re-broadcast, so all state changes and
	 * parsing happen in mGattUpdateReceiver.
	 */
	private void setBluetoothGattCallback() {
		mGattCallback = new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {

				L.e(TAG, "onConnectionStateChange:-改变--");
				String intentAction;
				// The status argument is not checked; only newState picks the broadcast. Service
				// discovery starts through the field mBluetoothGatt and not the gatt argument.
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					intentAction = ACTION_GATT_CONNECTED;
					broadcastUpdate(intentAction);
					L.i(TAG, "Attempting to start service discovery:"
							+ mBluetoothGatt.discoverServices());
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					System.err.println("Disconnected from GATT server.");
					intentAction = ACTION_GATT_DISCONNECTED;
					broadcastUpdate(intentAction);

				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				L.sys("onServicesDiscovered..............=============");
				L.e(TAG, "onServicesDiscovered:---");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				} else {
					L.e(TAG, "onServicesDiscovered 有异常出现: " + status);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				L.sys("onCharacteristicChanged..............===============");
				L.e(TAG, "onCharacteristicChanged:");
				broadcastUpdate(
						BluetoothLeService.ACTION_DATA_AVAILABLE,
						characteristic);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {

				L.sys("onCharacteristicRead..............==========");

				L.e("test", "onCharacteristicRead---");
				// A successful read goes down the same path as a notification, so the value read
				// in displayGattServices is parsed by resolveFrames too.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					L.e("test", "BluetoothGatt.GATT_SUCCESS");
					broadcastUpdate(BluetoothLeService.ACTION_DATA_AVAILABLE,
							characteristic);
				}
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {

				super.onCharacteristicWrite(gatt, characteristic, status);
				L.sys("onCharacteristicWrite......接收........==========");

				L.e("test", "onCharacteristicWrite----");
				// The characteristic still holds the value just written, so a command written to
				// fbb2 is broadcast as data and fed to resolveFrames.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					L.d("test", "BluetoothGatt.GATT_SUCCESS");
					broadcastUpdate(BluetoothLeService.ACTION_DATA_AVAILABLE,
							characteristic);
				}

			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, int status) {
				L.e("test", "onDescriptorWrite--");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					L.e(TAG, "Callback: Wrote GATT Descriptor successfully.");
				} else {
					L.e(TAG, "Callback: Error writing GATT Descriptor: "
							+ status);
				}
			}
		};
	}

	/**
	 * Turns on local notification delivery, then for fbb1 or fbb2 writes ENABLE_NOTIFICATION_VALUE
	 * to the client configuration descriptor, whatever the enabled argument is. That descriptor
	 * must exist on the characteristic.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			L.w(TAG, "BluetoothAdapter not initialized");
			L.e("tets",
					"tets/....setCharacteristicNotification.........null.......");
			return;
		}
		L.e("tets", "characteristic.getUuid().toString()：："
				+ "end" + characteristic.getUuid().toString());

		// The return value only says whether notification was set locally; the device sends
		// nothing until the descriptor write below succeeds.
		boolean notifying = mBluetoothGatt.setCharacteristicNotification(
				characteristic, enabled);
		L.e("tets", "发送通知的情况::::::" + notifying);
		if (SampleGattAttributes.GetCharacteristicIDfbb1.equals(characteristic
				.getUuid().toString())
				|| SampleGattAttributes.GetCharacteristicIDfbb2
						.equals(characteristic.getUuid().toString())) {
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (mBluetoothGatt.writeDescriptor(descriptor)) {
				L.d("tets", "写入       mBluetoothGatt.writeDescriptor==true");
			} else {
				L.d("tets", "写入       mBluetoothGatt.writeDescriptor==false");
			}
		}
	}


	/**
	 * 获取bluetoothGatt客户端支持的所有服务
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before connect or after close; it lists services only after onServicesDiscovered
		// has reported success.
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}
}
