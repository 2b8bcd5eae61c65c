/*
 * Generic callback that returns a result of type T or a failure of type K.
 */
package com.fennofen.miotvgo.api2;

public interface ResultCallback<T, K> {
    void onSuccess(T result);

    void onFailure(K message);
}
