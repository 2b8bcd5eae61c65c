/*
 * Declares what a list host needs from its data source: observer registration, an item count, a
 * view for each position and one drop-down view that takes no position.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ItemViewProvider {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    View getDropDownView(View convertView, ViewGroup parent);
}
