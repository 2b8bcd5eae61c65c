/*
 * AlertDialog whose only content is an indeterminate spinner, installed when the dialog is first
 * created.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Small popup with a spinner, shown while the remote recording (RDVR) account is checked in
 * account setup; the caller positions it and dismisses it when the answer arrives.
 */
public class PopupDialog extends AlertDialog {

    public PopupDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set in onCreate, so it appears on the first show.
        setContentView(new ProgressBar(getContext()));
    }
}
