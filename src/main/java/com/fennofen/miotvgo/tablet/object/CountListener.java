/*
 * Callback base whose position hooks do nothing unless a subclass overrides them.
 */
package com.fennofen.miotvgo.tablet.object;

public class CountListener {
	public void onIndexSelected(int position) {
	}
	public void onIndexRemoved(int position) {
	}

}
