/*
 * Single-method callback, onRefresh, with no arguments or return value.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface RefreshListener {
	public void onRefresh();
}
