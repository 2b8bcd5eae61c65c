/*
 * Holds one text string, written by setText and read by getText.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class Caption {
	String text;

	public String getText() {
		return text;
	}

	public void setSubtitle(String subtitle) {

	}

	public void setCaption(String subtitle) {

	}

	public void setText(String text) {
		this.text = text;
	}

}
