/*
 * Records a false free-access intent, then closes the redeem prompt and the subscription dialog
 * that opened it.
 */
package com.fennofen.miotvgo.tablet.view;

import android.view.View;

import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;

class RedeemCancelListener implements View.OnClickListener {
    final RedeemClickListener redeemClickListener;
    final ActionDialog actionDialog;

    RedeemCancelListener(RedeemClickListener parentClass, ActionDialog actionDialog) {
        this.redeemClickListener = parentClass;
        this.actionDialog = actionDialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsUtils.trackFreeAccessIntent(false);
        actionDialog.dismiss();
        // The subscription dialog is reached through the click listener that created this handler.
        redeemClickListener.subscriptionDialog.dialog.dismiss();
    }
}
