/*
 * Holds a count and an offset; offset starts at 0 and has no setter.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class Counter {
	private int count;
	private int offset = 0;
	
	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
