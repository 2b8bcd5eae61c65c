/*
 * Routes the extend-pass result. A failure shows its message, and a success is split by the
 * caption text into the consumed or the extended flow of the subscription dialog.
 */
package com.fennofen.miotvgo.tablet.view;

import android.widget.Toast;

import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.tablet.object.Caption;

class RedeemResultCallback implements ResultCallback<Caption, String> {
    final RedeemConfirmListener redeemConfirmListener;

    RedeemResultCallback(RedeemConfirmListener redeemConfirmListener) {
        this.redeemConfirmListener = redeemConfirmListener;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(redeemConfirmListener.redeemClickListener.subscriptionDialog.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Caption data) {
        if (data.getText() != null) {
            // The match ignores case, so "CONSUMED" also picks redeemConsumed; any other non-null
            // text, even an empty one, picks redeemExtended.
            if (data.getText().equalsIgnoreCase("Consumed")) {
                redeemConfirmListener.redeemClickListener.subscriptionDialog.redeemConsumed(redeemConfirmListener.actionDialog);
                return;
            }
            redeemConfirmListener.redeemClickListener.subscriptionDialog.redeemExtended(redeemConfirmListener.actionDialog);
            return;
        }
        // Reached when the caption has no text; both dialogs stay open.
        Toast.makeText(redeemConfirmListener.redeemClickListener.subscriptionDialog.context, "Extended Failed.", Toast.LENGTH_LONG).show();
    }
}
