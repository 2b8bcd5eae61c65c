/*
 * Posted by ConnectWorker through runOnUiThread to pass its connected flag to onConnectResult.
 */
package com.fennofen.miotvgo.tablet.fragment;

class ResultNotifier implements Runnable {
  final ConnectWorker worker;
  ResultNotifier(ConnectWorker worker) {
    this.worker = worker;
  }

  public void run() {
    worker.fragment.onConnectResult(worker.connected);
  }
}
