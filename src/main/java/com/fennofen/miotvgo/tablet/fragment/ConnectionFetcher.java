/*
 * Looks up a previously saved pairing off the UI thread. fetchInfo loads the session through
 * MioTVUtils and turns its URI host, port and pair key into a ready DeviceInfo. handleInfo then
 * posts a ConnectedNotifier to the UI thread. Nothing is posted when no session exists, loading
 * throws, or the fragment's fetchThread has been interrupted.
 */
package com.fennofen.miotvgo.tablet.fragment;

import app.crypto.block.CompanionClient;
import app.crypto.block.GuidCodec;

import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

class ConnectionFetcher implements Runnable {
  final FragmentCommonRemote fragment;
  private String host = "";
  private int port;
  FragmentCommonRemote.DeviceInfo info;
  ConnectionFetcher(FragmentCommonRemote fragment) {
    this.fragment = fragment;
    this.host = "";
  }
  private void handleInfo(FragmentCommonRemote.DeviceInfo deviceInfo) {
    this.info = deviceInfo;
    if (this.info == null) return;
    if (!deviceInfo.isReady()) return;
    if (fragment.fetchThread.isInterrupted()) {
      return;
    }
    fragment.getActivity().runOnUiThread(
        new ConnectedNotifier(this)
    );
  }

  private FragmentCommonRemote.DeviceInfo fetchInfo() {
    try {
      CompanionClient client = MioTVUtils.loadPairedSession(fragment.getActivity().getApplicationContext());
      if (client != null) {
        host = client.pairingSession.getUri().getHost();
        port = client.pairingSession.getUri().getPort();
        // The saved pair key is hex-encoded by GuidCodec.toHex with a second argument of 4. It is
        // passed as the DeviceInfo's address field, not as a network address.
        String pairKey = GuidCodec.toHex(client.pairingSession.getOriginalPairKey(),4 );
        return fragment.new DeviceInfo(host, true, pairKey, port);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

      return null;
  }

  public void run() {
    FragmentCommonRemote.DeviceInfo info = fetchInfo();
    handleInfo(info);
  }
}
