/*
 * Read-only medal row: five text fields with only getters, so nothing in this class changes them,
 * and the date stays a string.
 */
package com.fennofen.miotvgo.tablet.object;

/**
 * One medal winner row; the date is a weekday date string.
 */
public class MedalistVO {
	private String playerName;
	private String country;
	private String eventName;
	private String sport;
	private String date;

	public String getPlayerName() {
		return playerName;
	}

	public String getCountry() {
		return country;
	}

	public String getEventName() {
		return eventName;
	}

	public String getSport() {
		return sport;
	}

	public String getDate() {
		return date;
	}
}
