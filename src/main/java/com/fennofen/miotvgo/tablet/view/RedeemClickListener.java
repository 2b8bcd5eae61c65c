/*
 * Opens the redeem prompt from the subscription dialog's negative button. It builds an action
 * dialog with the extend-free texts, logs a price-plan event to Firebase, wires the prompt's two
 * buttons to the cancel and confirm handlers, and shows it.
 */
package com.fennofen.miotvgo.tablet.view;

import android.view.View;

import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

class RedeemClickListener implements View.OnClickListener {
    final SubscriptionDialog subscriptionDialog;

    RedeemClickListener(SubscriptionDialog subscriptionDialog) {
        this.subscriptionDialog = subscriptionDialog;
    }

    @Override
    public void onClick(View view) {
        final ActionDialog actionDialog = new ActionDialog(subscriptionDialog.context, false, AppConfig.extendFreeText, "REDEEM NOW", "Cancel",
                AppConfig.extendFreeTitleText);
        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.subscriptionPricePlan,
                FirebaseEventBundles.getInstance().buildCallLetterBundle(""));

        // Each handler keeps this listener to reach the subscription dialog and its context.
        actionDialog.yesButton.setOnClickListener(new RedeemCancelListener(this, actionDialog));
        actionDialog.noButton.setOnClickListener(new RedeemConfirmListener(this, actionDialog));
        actionDialog.show();
    }
}
