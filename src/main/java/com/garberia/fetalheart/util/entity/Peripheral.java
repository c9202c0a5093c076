/*
 * A plain, non-serializable holder of four strings about a found Bluetooth device, each set
 * through its own setter with no checks.
 */
package com.garberia.fetalheart.util.entity;

/**
 * A found Bluetooth device: name, MAC, model and serial number.
 */
public class Peripheral {
	private String bluetooth;
	/**
	 * The MAC as a string, stored in whatever format the caller passes.
	 */
	private String preipheralMAC;
	private String model;
	private String preipheralSN;

	public void setBluetooth(String bluetooth) {
		this.bluetooth = bluetooth;
	}

	public String getPreipheralMAC() {
		return preipheralMAC;
	}

	public void setPreipheralMAC(String preipheralMAC) {
		this.preipheralMAC = preipheralMAC;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPreipheralSN() {
		return preipheralSN;
	}

	public void setPreipheralSN(String preipheralSN) {
		this.preipheralSN = preipheralSN;
	}
}
