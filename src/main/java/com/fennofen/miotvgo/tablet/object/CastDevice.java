/*
 * Plain holder for one authorised device, filled through its setters; serial number and authorised
 * date are second names for the stored id and created date.
 */
package com.fennofen.miotvgo.tablet.object;

/**
 * A device authorised on the account. The device id is its serial number and the created date the
 * date it was authorised.
 */
public class CastDevice {
	private String deviceId;
	private String type;
	private String os;
	private String createdDate;
	private String deviceName;

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Returns the same field as getDeviceId, so setting the id changes both.
	 */
	public String getSerialNumber() {
		return deviceId;
	}

	/**
	 * Returns the created date unchanged, as text.
	 */
	public String getAuthorisedDate() {
		return createdDate;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
