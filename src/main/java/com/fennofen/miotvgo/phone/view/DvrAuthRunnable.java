/*
 * Posted to the setup view's handler by saveDvrAccount. It shows the progress dialog and builds a
 * credentials body from the username and PIN. It then starts remote DVR authentication on the
 * view's remote service, and DvrAuthCallback handles the result.
 */
package com.fennofen.miotvgo.phone.view;

import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.view.PopupDialog;

class DvrAuthRunnable implements Runnable {

    final AccountSetupView setupView;
    final String pin;
    final PopupDialog progressDialog;
    final String username;

    DvrAuthRunnable(AccountSetupView setupView, PopupDialog progressDialog, String username, String pin) {
        this.setupView = setupView;
        this.progressDialog = progressDialog;
        this.username = username;
        this.pin = pin;
    }

    @Override
    public void run() {
        try {
            progressDialog.show();
            String credentials = ApiClient.getInstance().buildCredentialsBody(username, pin);
            RemoteServiceClient client = RemoteServiceClient.getInstance();
            client.authenticateRdvrAccount(setupView.remoteService, credentials, new DvrAuthCallback(this));
        } catch (Exception e1) {
            Logger.debug(e1.toString());
        }
    }
}
