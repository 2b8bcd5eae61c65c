package com.fennofen.miotvgo.phone.utils;

import android.view.View;

/**
 * The phone's name for a click listener that ignores repeated clicks within a second.
 */
public abstract class SafeClickListener extends OnSingleClickListener {

    @Override
    public void onSingleClick(View v) {
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
