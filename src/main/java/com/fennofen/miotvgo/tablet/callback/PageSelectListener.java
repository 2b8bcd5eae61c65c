package com.fennofen.miotvgo.tablet.callback;

/**
 * Notified with the index of the page that became selected.
 */
public interface PageSelectListener {

    public void onPageSelected(int position);

}
