/*
 * Wraps an AlertDialog that cannot be cancelled and has two answers, each of which is forwarded to
 * a listener set after construction. The owner creates the dialog, sets the listener, then shows
 * it.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennofen.miotvgo.R;

/**
 * Personal-data consent asked on the splash screen before any login. It can only be closed by one
 * of its two answers; accepting closes it before the listener is told.
 */
public class PdpaDialog {

    private final AlertDialog dialog;
    private OnButtonClickListener listener;

    public PdpaDialog(Context context) {
        // setCancelable(false) turns off Back and outside taps, so only the buttons end the
        // dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.pdpa_title)
                .setMessage(R.string.pdpa_message)
                .setCancelable(false)
                .setPositiveButton(R.string.pdpa_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // The listener is read when the button is tapped, so it can be set any
                        // time before then; if none is set, the tap only closes the dialog.
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                })
                .setNegativeButton(R.string.pdpa_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // On decline the listener runs while the dialog is still showing;
                        // AlertDialog closes it after this handler returns.
                        if (listener != null) {
                            listener.onDecline();
                        }
                    }
                })
                .create();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Same effect as dismissDialog.
     */
    public void closeDialog() {
        dialog.dismiss();
    }

    public interface OnButtonClickListener {
        void onAccept();

        void onDecline();
    }
}
