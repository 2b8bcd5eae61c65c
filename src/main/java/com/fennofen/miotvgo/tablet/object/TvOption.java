/*
 * Read-only option with a text label and an integer number; no setters declared.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class TvOption {
	private String label;
	private int number;
	
	public int getNumber() {
		return number;
	}
	public String getLabel() {
		return label;
	}
}
