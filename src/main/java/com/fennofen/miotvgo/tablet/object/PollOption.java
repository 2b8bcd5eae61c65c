/*
 * Mutable two-field holder; both values stay strings here, and the setters store whatever they are
 * given, null included.
 */
package com.fennofen.miotvgo.tablet.object;

/**
 * One answer of a poll; the option id is numeric text and becomes the radio button id.
 */
public class PollOption {
	private String optionId;
	private String text;

	public String getOptionId() {
		return optionId;
	}

	public String getText() {
		return text;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public void setText(String text) {
		this.text = text;
	}
}
