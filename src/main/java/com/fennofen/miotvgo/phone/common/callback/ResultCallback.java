/*
 * Receives a result object tagged with its request code, or an error message.
 */
package com.fennofen.miotvgo.phone.common.callback;

public interface ResultCallback {
	void onResult(Object resultO, int requestCode);
	void onError3(String message);
}
