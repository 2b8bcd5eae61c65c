/*
 * Passes a ConnectionFetcher's DeviceInfo to the fragment's onConnected; ConnectionFetcher posts
 * it through runOnUiThread.
 */
package com.fennofen.miotvgo.tablet.fragment;

class ConnectedNotifier implements Runnable {
  final ConnectionFetcher fetcher;

  ConnectedNotifier(ConnectionFetcher fetcher) {
    this.fetcher = fetcher;
  }

  public void run() {
    fetcher.fragment.onConnected(fetcher.info);
  }
}
