/*
 * Starts the redeem request once the prompt's confirm handler runs. It records a true free-access
 * intent, stores two newly built API services on the subscription dialog and sends the extend-pass
 * call, whose result goes to RedeemResultCallback.
 */
package com.fennofen.miotvgo.tablet.view;

import android.view.View;

import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

class RedeemConfirmListener implements View.OnClickListener {
    final RedeemClickListener redeemClickListener;
    final ActionDialog actionDialog;

    RedeemConfirmListener(RedeemClickListener parentClass, ActionDialog actionDialog) {
        this.redeemClickListener = parentClass;
        this.actionDialog = actionDialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsUtils.trackFreeAccessIntent(true);

        SubscriptionDialog subscriptionDialog = redeemClickListener.subscriptionDialog;
        subscriptionDialog.subscriptionRequest = ApiClient.createSecureService(subscriptionDialog.context, AppConfig.apiPathUrl, MiotvApiService.class);
        // redeemConsumed and redeemExtended pass accountInfo to the token refresh and home
        // check-in, so it has to be stored before the extend-pass result arrives.
        subscriptionDialog.accountInfo = ApiClient.createSecureService(subscriptionDialog.context, AppConfig.apiPathUrl, ServiceApi.class);
        String requestBody = ApiClient.getInstance().buildActionBody("", 12);
        // The callback keeps this listener to reach the prompt and the dialog.
        RemoteServiceClient.getInstance().homeExtendPass(subscriptionDialog.subscriptionRequest, requestBody, new RedeemResultCallback(this));
    }
}
