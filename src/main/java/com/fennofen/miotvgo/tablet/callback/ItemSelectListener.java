/*
 * Reports a selection as both its index and its string value.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface ItemSelectListener {

    public void onItemSelected(int index, String item);
}
