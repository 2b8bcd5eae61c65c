/*
 * Runs one pairing attempt off the UI thread. connect() builds PairingParams from the entered pin
 * and from either the selected discovered box or the fragment's fallback host and port. It then
 * calls CompanionClient.pair and saves a returned client with MioTVUtils.savePairFile. run()
 * passes the outcome to postResult, which stores it in connected and posts a ResultNotifier to the
 * UI thread unless the fragment's connectThread has been interrupted.
 */
package com.fennofen.miotvgo.tablet.fragment;

import app.crypto.block.CompanionClient;
import app.crypto.block.GuidCodec;
import app.crypto.block.PairingSession;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

class ConnectWorker implements Runnable {
  final FragmentCommonRemote fragment;
  final String pairKey;
  boolean connected;
  ConnectWorker(FragmentCommonRemote fragment, String pair) {
    this.fragment = fragment;
    this.pairKey = pair;
  }

  private boolean connect() {
    this.connected = false;
    try {
      PairingSession.PairingParams pairingParams = new PairingSession.PairingParams();
      // The pin is joined to itself before hex decoding, so "1a2b" becomes "1a2b1a2b".
      String p = this.pairKey + this.pairKey;
      byte[] pairKey = GuidCodec.fromHex(p);

      pairingParams.key = pairKey;
      String rsAddr = "";
      String stbName  = "";
      String rsPort = "";
      if (fragment.devices != null) {
        HashMap<String, Object> stbInfo = (HashMap<String, Object>) fragment.devices
            .get(fragment.selectedIndex);
        rsAddr = (String) stbInfo.get("ipAddress");
        stbName = (String) stbInfo.get("stbName");
        HashMap<String, Object> stb = (HashMap<String, Object>) fragment.deviceMap
            .get(stbName + rsAddr);

        rsPort = (String) stb.get("port");
      }    else {
          rsAddr = fragment.fallbackHost;
          rsPort = String.valueOf(fragment.fallbackPort);
      }
      pairingParams.address = new InetSocketAddress(InetAddress.getByName(rsAddr),
        Integer.parseInt(rsPort));
      CompanionClient client = CompanionClient.pair(pairingParams);
      if (client != null) {
        this.connected = true;
          MioTVUtils.savePairFile(fragment.getActivity().getApplicationContext(), client);
      }
      else {
        this.connected = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.connected = false;
      Logger.debug("Error :" + e);
    }
    return this.connected;
  }
  private void postResult(boolean r) {
    this.connected = r;
    // stopAll interrupts connectThread, and this check keeps a stopped attempt from reaching
    // onConnectResult.
    if (fragment.connectThread.isInterrupted()) {
      return;
    }
    fragment.getActivity().runOnUiThread(new ResultNotifier(this));
  }

  public void run() {
    boolean connected = connect();
    postResult(connected);
  }
}
