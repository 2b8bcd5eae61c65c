/*
 * Wraps one string value carried by a PlaybackItem.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class Token {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
