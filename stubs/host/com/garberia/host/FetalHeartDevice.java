// Stand-in for the fetal-heart Bluetooth LE monitor (model WF100), which cannot be had here. It plays
// the device through Robolectric's Bluetooth shadows: it advertises under the name "WF100" while
// the app scans (model code 70 and the SN in the advertising data), answers the connection, offers
// service fbb0 with characteristics fbb1 (notify, 0x2902 descriptor) and fbb2 (write), and once
// notifications are on it sends an info frame (0x49: volume and firmware) and a heart-rate frame
// (0x48) about once a second; a volume command (AA 05 50 LV 00 00 CHK) sets its volume and is
// answered with an info frame. Switching it off drops the link. Frames: gaps/main.md section 6.
//
// Robolectric records startService/bindService/stopService but runs no service, so the stand-in
// also plays the system's part for BluetoothLeService: it hands bindService a created service's
// binder, calls onStart once it is started and destroys it when it is stopped.
//
// Everything runs on the main looper every 100 ms; tests advance it with
// shadowOf(getMainLooper()).idleFor(...).
//
//   FetalHeartDevice d = FetalHeartDevice.install();   phone with Bluetooth LE on, device off
//   d.setOn(true / false); d.setHeartRate(bpm); d.getVolume() (0..4); d.isConnected()
//   d.send(0xAA, ...)   one notification with these bytes, as they are (while connected)
package com.garberia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garberia.fetalheart.util.ble.BluetoothLeService;
import com.garberia.fetalheart.util.ble.SampleGattAttributes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class FetalHeartDevice {
	public static final String NAME = "WF100";
	public static final String MAC = "C8:FD:19:00:00:01";
	public static final String SN = "WF1000000001";
	/** firmware 1.2.3 */
	public static final int[] FIRMWARE = { 1, 2, 3 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device = adapter.getRemoteDevice(MAC);
	private boolean on = false;
	private int hr = 140;
	private int volume = 2;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic fbb1;
	private BluetoothGattDescriptor cccd;
	private boolean infoSent;
	private byte[] lastWrite;
	private int tick;
	private ServiceController<BluetoothLeService> service;
	private boolean serviceStarted;

	public static FetalHeartDevice install() {
		return new FetalHeartDevice();
	}

	private FetalHeartDevice() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			if (on) {
				answer(g);
			}
		});
		newService();
		main.post(this::tick);
	}

	public void setOn(boolean on) {
		if (!on && gatt != null) {
			// powered off: the link is lost
			shadowOf(gatt).notifyDisconnection(MAC);
			gatt = null;
		}
		this.on = on;
	}

	public void setHeartRate(int bpm) {
		hr = bpm;
	}

	public int getVolume() {
		return volume;
	}

	public boolean isConnected() {
		return gatt != null;
	}

	/** The app called connectGatt: offer the service and report the connection. */
	private void answer(final BluetoothGatt g) {
		BluetoothGattService s = new BluetoothGattService(UUID.fromString(SampleGattAttributes.SeviceIDfbb0),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		fbb1 = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GetCharacteristicIDfbb1),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		cccd = new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		fbb1.addDescriptor(cccd);
		s.addCharacteristic(fbb1);
		s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GetCharacteristicIDfbb2),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		ShadowBluetoothGatt sg = shadowOf(g);
		sg.addDiscoverableService(s);
		sg.allowCharacteristicNotification(fbb1);
		gatt = g;
		infoSent = false;
		lastWrite = null;
		main.post(() -> sg.notifyConnection(MAC));
	}

	private void tick() {
		host();
		if (on) {
			for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
					shadowOf(adapter).getLeScanCallbacks())) {
				cb.onLeScan(device, -50, advertisement());
			}
		}
		if (gatt != null && shadowOf(gatt).isClosed()) {
			gatt = null;
		}
		if (gatt != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			byte[] w = shadowOf(gatt).getLatestWrittenBytes();
			if (w != lastWrite) {
				lastWrite = w;
				// volume command AA 05 50 LV 00 00 CHK, LV 1..5 = level 0..4
				if (w != null && w.length >= 4 && (w[0] & 0xFF) == 0xAA && w[2] == 0x50 && w[3] >= 1 && w[3] <= 5) {
					volume = w[3] - 1;
					infoSent = false;
				}
			}
			if (!infoSent) {
				infoSent = true;
				notify(frame(0x49, 0x00, volume + 1, 0x00, (FIRMWARE[0] << 4) | FIRMWARE[1], 0x00, FIRMWARE[2] << 4));
			}
			if (tick % 10 == 0) {
				notify(frame(0x48, 0x00, 0x00, 0x06, (hr >> 7) & 1, hr & 0x7F));
			}
		}
		tick++;
		main.postDelayed(this::tick, 100);
	}

	public void send(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) bytes[i];
		}
		notify(b);
	}

	private void notify(byte[] frame) {
		fbb1.setValue(frame);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, fbb1, frame);
	}

	/** AA LEN PID d1..dn CHK, LEN = n+2, CHK = (LEN+PID+sum) mod 256 (256 minus it if that is 0xAA). */
	private static byte[] frame(int pid, int... d) {
		byte[] f = new byte[d.length + 4];
		f[0] = (byte) 0xAA;
		f[1] = (byte) (d.length + 2);
		f[2] = (byte) pid;
		int sum = d.length + 2 + pid;
		for (int i = 0; i < d.length; i++) {
			f[3 + i] = (byte) d[i];
			sum += d[i];
		}
		sum %= 256;
		f[f.length - 1] = (byte) (sum == 0xAA ? 256 - sum : sum);
		return f;
	}

	/** Flags, manufacturer data (model 70 = WF100 at byte 12, SN at 13..24), then the name. */
	private static byte[] advertisement() {
		byte[] r = new byte[62];
		byte[] head = { 0x02, 0x01, 0x06, 0x15, (byte) 0xFF, 0x01, 0x02, 0, 0, 0, 0, 0, 70 };
		System.arraycopy(head, 0, r, 0, head.length);
		System.arraycopy(SN.getBytes(), 0, r, 13, 12);
		r[25] = (byte) (NAME.length() + 1);
		r[26] = 0x09;
		System.arraycopy(NAME.getBytes(), 0, r, 27, NAME.length());
		return r;
	}

	/** The system's part for BluetoothLeService (see the top). */
	private void host() {
		ShadowApplication sa = shadowOf(app);
		Intent i;
		while ((i = sa.getNextStoppedService()) != null) {
			// stopping a service that is not running does nothing
			if (ours(i) && serviceStarted) {
				// Android keeps a service that is both started and bound until it is stopped and
				// every client has unbound. Here a stop unbinds and destroys it at once.
				service.unbind().destroy();
				newService();
			}
		}
		while ((i = sa.getNextStartedService()) != null) {
			// bindService is recorded as a start too; onStart runs once per service
			if (ours(i) && !serviceStarted) {
				serviceStarted = true;
				// Android never calls onStartCommand for bindService alone, and calls it again for
				// every startService. Here a bind counts as the start, and only the first start
				// reaches the service.
				service.startCommand(0, 1);
			}
		}
	}

	private boolean ours(Intent i) {
		return i.getComponent() != null && BluetoothLeService.class.getName().equals(i.getComponent().getClassName());
	}

	private void newService() {
		service = Robolectric.buildService(BluetoothLeService.class).create();
		serviceStarted = false;
		Intent i = new Intent(app, BluetoothLeService.class);
		IBinder binder = service.get().onBind(i);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), binder);
	}
}
