/*
 * Handles the result of remote DVR authentication started by DvrAuthRunnable. A true result marks
 * the DVR as authenticated, stores the username and PIN through saveAccountDetails, and switches
 * the setup screen to its done state with only Done visible. A false result shows an error dialog
 * with the server's message, or a default text if there is none. It works directly on the setup
 * view's package-visible fields.
 */
package com.fennofen.miotvgo.phone.view;

import android.view.View;
import android.widget.Toast;

import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

class DvrAuthCallback implements ResultCallback<Boolean, Throwable> {

    final DvrAuthRunnable authRunnable;

    DvrAuthCallback(DvrAuthRunnable authRunnable) {
        this.authRunnable = authRunnable;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Only prints the stack trace; no UI changes on this path.
        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
    	// The progress dialog is dismissed first, before either outcome is handled.
    	this.authRunnable.progressDialog.dismiss();
        if (aBoolean) {
        	AppConfig.rdvrAuthenticated = true;
        	this.authRunnable.setupView.saveAccountDetails(null, null, null, this.authRunnable.username, this.authRunnable.pin);
    		this.authRunnable.setupView.scrollBody.removeAllViews();
    		this.authRunnable.setupView.scrollBody.addView(this.authRunnable.setupView.new AccountDoneView(this.authRunnable.setupView.context), this.authRunnable.setupView.contentParams);
    		this.authRunnable.setupView.cancelButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.backButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.saveButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.saveDvrButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.dvrBackButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.nextButton.setVisibility(View.GONE);
    		this.authRunnable.setupView.doneButton.setVisibility(View.VISIBLE);
    		Toast.makeText(this.authRunnable.setupView.context, this.authRunnable.setupView.message, Toast.LENGTH_LONG).show();
       } else {
    	   // A null or empty server message falls back to a fixed text, and that text is also
    	   // stored in AppConfig.
    	   if (AppConfig.rdvrErrorMessage == null || "".equals(AppConfig.rdvrErrorMessage)) {
    		   AppConfig.rdvrErrorMessage = "RDVR Authentication failed";
    	   }
    	   this.authRunnable.setupView.message = AppConfig.rdvrErrorMessage;
    	   AccountSetupView.showErrorDialog(this.authRunnable.setupView.context, this.authRunnable.setupView.message);
       }
    }
}
