/*
 * Name and value pair; toString returns only the value, so anything that renders the object as
 * text shows the value, not the name.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class NameValue {
	private String name;
	private String value;
	
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public void setLabel(String label) {
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return value;
	}

}
