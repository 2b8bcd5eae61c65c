/*
 * When Firebase refreshes the instance-ID token, this service reads the new token and stores it in
 * AppConfig.fcmToken. It then registers the token with the backend on a background AsyncTask. When
 * that task completes, the device subscribes to a fixed messaging topic.
 */
package com.fennofen.miotvgo.phone.Firebase;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Stored before registration starts, so the token is available in AppConfig even if the
        // upload never finishes.
        AppConfig.fcmToken = refreshedToken;
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(final String token) {
        AsyncTask<Void, Void, String> syncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The network call runs off the main thread, and its string result is handed to
                // onPostExecute.
                return RemoteApi.registerFcmToken(token);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs on the main thread after registration returns; the result string is not
                // inspected before subscribing.
                FirebaseMessaging.getInstance().subscribeToTopic(
                        "andsingteltvgo");
                System.out
                        .println("FirebaseIDService" + "FIREBASE TOKEN REGISTERED ON SERVER..");
            }
        };
        syncTask.execute(null, null, null);

    }

}
