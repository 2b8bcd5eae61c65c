/*
 * Reacts to a connectivity change by updating shared AppConfig state and asking MioTVUtils to
 * refresh. A non-Wi-Fi connection or no connection clears the user's in-home flag and refreshes
 * the main screen. A Wi-Fi connection records its SSID in AppConfig.currentShowId and triggers a
 * server or account refresh when that SSID first appears or changes. The receiver unregisters
 * itself after every broadcast.
 */
package com.fennofen.miotvgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class WifiBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			// On a mobile connection, isCastingActive is set and currentShowId is cleared, so the
			// next Wi-Fi connection counts as new.
			if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
				if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {

					AppConfig.currentUser.setInHomePass(false);
					MioTVUtils.refreshMainScreen();
					AppConfig.isCastingActive = true;
					AppConfig.currentShowId = "";
				} else {
					WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo connInfo = wifiMgr.getConnectionInfo();
					if (connInfo != null) {
						// An empty currentShowId means no SSID is recorded yet. The server refresh
						// happens only when isCastingActive was left set by the non-Wi-Fi path.
						if (TextUtils.isEmpty(AppConfig.currentShowId)) {
							AppConfig.currentShowId = connInfo.getSSID();
							//check isCastingActive:
							if (AppConfig.isCastingActive) {
								AppConfig.isCastingActive = false;
								MioTVUtils.refreshFromServer();
							}
						} else if (!connInfo.getSSID().equals(AppConfig.currentShowId)) {

							// A different SSID leads to refreshAccountSetting when
							// currentShowTitle is non-empty, otherwise to refreshFromServer; the
							// same SSID does nothing.
							AppConfig.currentShowId = connInfo.getSSID();
							AppConfig.isCastingActive = false;

							//check AppConfig.currentShowTitle value
							if (!TextUtils.isEmpty(AppConfig.currentShowTitle)) {
								MioTVUtils.refreshAccountSetting();
								Logger.debug("HS>>>>>> checkIP:");
							} else {
								if (TextUtils.isEmpty(AppConfig.currentShowTitle)) {
									Logger.debug("HS>>>>>> checkin:");
									MioTVUtils.refreshFromServer();
								}
							}
						}
					}
				}
			} else { // to cover no Internet
				AppConfig.currentUser.setInHomePass(false);
				MioTVUtils.refreshMainScreen();
			}
		}
		// Runs for every broadcast, including other actions, so the receiver handles only one
		// broadcast per registration.
		context.unregisterReceiver(this);
	}
}
