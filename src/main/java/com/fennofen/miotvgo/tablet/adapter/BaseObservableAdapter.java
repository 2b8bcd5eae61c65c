/*
 * Supplies observer registration for DataAdapter implementations by delegating to one private
 * DataSetObservable; any other DataAdapter methods are left to subclasses.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class BaseObservableAdapter implements DataAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
