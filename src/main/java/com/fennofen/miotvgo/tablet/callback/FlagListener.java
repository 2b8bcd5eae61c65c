/*
 * Callback taking three separate boolean flags: loading, retry visibility and enabled.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface FlagListener {
	public void setLoading(boolean loading);
	public void setRetryVisible(boolean visible);
	public void setEnabled(boolean enabled);
}
