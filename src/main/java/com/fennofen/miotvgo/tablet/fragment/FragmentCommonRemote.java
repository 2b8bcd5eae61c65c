/*
 * Base dialog fragment for remote-control screens: it finds set-top boxes over SSDP, pairs with
 * one or reloads a saved pairing, and sends remote keys through a CompanionClient. Discovery,
 * connect and fetch each run on their own thread, kept in discoveryThread, connectThread and
 * fetchThread. The helper Runnables read devices, deviceMap, selectedIndex and the fallback
 * fields, and report back through onDevicesUpdated, onConnectResult and onConnected. Those three
 * are empty here so subclasses can override them. stopAll interrupts each non-null thread and
 * drops the client, and each reporting path checks its thread's interrupt flag before touching the
 * UI.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import app.crypto.block.CompanionClient;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.discovery.ssdp.NotifyMessage;
import com.fennofen.miotvgo.discovery.ssdp.SsdpMessages;
import com.fennofen.miotvgo.discovery.ssdp.SsdpParser;
import com.fennofen.miotvgo.discovery.ssdp.SsdpSocket;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class FragmentCommonRemote extends DialogFragment {

  /**
   * Index into devices of the box ConnectWorker pairs with; it must point at an existing row
   * whenever devices is non-null.
   */
  protected int selectedIndex;
  private CompanionClient client;
  private Thread discoveryThread;
  /**
   * Rows for the device list, holding only stbName, ipAddress and tickIcon. ConnectWorker uses a
   * row's stbName and ipAddress to find the full record in deviceMap.
   */
  protected ArrayList<Map<String, Object>> devices = null;
  /**
   * Full records (stbName, ipAddress, port, usn) keyed by stbName followed by ipAddress; the same
   * key filters out repeated announcements.
   */
  protected Map<String, Map<String, Object>> deviceMap = null;
  Thread fetchThread;
  Thread connectThread;
  /**
   * ConnectWorker uses these two fields instead of discovery data while devices is null, that is,
   * before startDiscovery has run.
   */
  protected String fallbackHost;
  protected int fallbackPort;

  /**
   * The AlphaAnimation has equal start and end values, so it only fixes the alpha: 0.2 when focus
   * is true and fully opaque otherwise. setFillAfter keeps that value after the animation ends.
   */
  protected void fadeButton (Button kbBtn, boolean focus){
    float fromAlpha = 1.0f;
    float toAlpha = 1.0f;
    if (!focus) {
      fromAlpha= 1.0f;
      toAlpha = 1.0f;
    }else{
      fromAlpha = 0.2f;
      toAlpha =0.2f;
    }
    AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
    animation.setFillAfter(true);
    kbBtn.startAnimation(animation);
  }


  /**
   * Loads the saved pairing into client, which sendCommand requires; if loading throws, client
   * keeps its previous value.
   */
  protected void createClient() {
    try {
      client = MioTVUtils.loadPairedSession(getActivity().getApplicationContext());
    } catch (IOException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }


  /**
   * Each call starts a new ConnectWorker thread and replaces the connectThread reference. The pin
   * is the hex pair key, and the outcome arrives later on the UI thread through onConnectResult.
   */
  public void connect(String pin) {
    this.connectThread = new Thread(new ConnectWorker(this, pin));
    this.connectThread.start();
  }

  public void onConnectResult(boolean success) {
  }

  /**
   * ConnectionFetcher builds these with the hex pair key as address; ready must be true for
   * onConnected to be called.
   */
  public class DeviceInfo  {

    private String host = "";
    private boolean ready = false;
    private String address = "";
    private int port;

    public DeviceInfo(String host, boolean ready, String address, int port) {
       this.host = host;
       this.ready = ready;
       this.address = address;
       this.port = port;
    }
    public String getHost() {
      return this.host;
    }

    public String getAddress() {
      return this.address;
    }

    public int getPort() {
      return this.port;
    }
    public boolean isReady() {
      return this.ready;
    }

  }

  public void stopAll() {
    if (discoveryThread != null) {
      discoveryThread.interrupt();
    }
    if (connectThread!= null) {
      connectThread.interrupt();
    }

    if (fetchThread != null) {
      fetchThread.interrupt();
    }

    if (client != null) {
      client = null;
    }
  }


  /**
   * Clears previous results, then on a new thread sends one SSDP search and collects matching
   * NOTIFY replies into devices and deviceMap. It finally calls onDevicesUpdated on the UI thread.
   */
  public void startDiscovery() {
    if (deviceMap == null) {
      deviceMap = new HashMap<String, Map<String, Object>>();
      devices = new ArrayList<Map<String, Object>>();
    }  else {
      deviceMap.clear();
      devices.clear();
    }

    discoveryThread = new Thread(new Runnable() {

      @Override
      public void run() {
        ArrayList<Map<String, Object>> result = discover();

        publish(result);
      }

      private ArrayList<Map<String, Object>> discover() {
        NotifyMessage notifyMessage = new NotifyMessage("ST:all");

        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(
            Context.WIFI_SERVICE);
        WifiManager.MulticastLock multicastLock = null;
        // The multicast lock is held for the whole receive loop and released in the finally block.
        if (wifi != null) {
          multicastLock = wifi.createMulticastLock("miotvgo_lock");
          multicastLock.setReferenceCounted(true);
          multicastLock.acquire();
        }
        try {
          DatagramPacket packet;
          long start;
          long diff;
          int ipAddress = wifi.getConnectionInfo().getIpAddress();
          String host = Formatter.formatIpAddress(ipAddress);

          SsdpSocket mSocket = new SsdpSocket(host);
          mSocket.send(notifyMessage.toString());
          start = Calendar.getInstance().getTimeInMillis();

          // listen until no matching response has arrived for 5 seconds
          do {
            // The interrupt flag is checked only after receive returns, so a stop takes effect at
            // the next return from receive.
            packet = mSocket.receive();
            if (discoveryThread.isInterrupted()) {
              Logger.debug("INTERRUPTED");
              mSocket.close();
              break;
            }
            if (SsdpMessages.isNotify(packet)) {
              if (SsdpMessages.isMediaRoomClient(packet)) {
                // Each matching reply restarts the five-second quiet window.
                start = Calendar.getInstance().getTimeInMillis();
                String usn = SsdpParser.getHeader(packet, "USN");
                String stbName = SsdpParser.getHeader(packet, "x-mediaroom-device-name");
                stbName = stbName.replaceAll("%20", " ");
                String locationStr = SsdpParser.getHeader(packet, "LOCATION");

                StringTokenizer tokenizer = new StringTokenizer(locationStr, ":");
                String ipAddressStr = "";
                String portStr = "";
                if (tokenizer.hasMoreElements()) {
                  ipAddressStr = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreElements()) {
                  portStr = tokenizer.nextToken();
                }

                Map<String, Object> stbInfo = new HashMap<String, Object>();
                Map<String, Object> stbInfo1 = new HashMap<String, Object>();

                // A box seen before under the same name and address is skipped, so devices and
                // deviceMap gain entries together.
                if (!deviceMap.containsKey(stbName + ipAddressStr)) {
                  stbInfo1.put("stbName", stbName);
                  stbInfo1.put("ipAddress", ipAddressStr);
                  stbInfo1.put("port", portStr);
                  stbInfo1.put("usn", usn);
                  deviceMap.put(stbName + ipAddressStr, stbInfo1);

                  stbInfo.put("tickIcon", R.drawable.icon_tick_bright);
                  stbInfo.put("stbName", stbName);
                  stbInfo.put("ipAddress", ipAddressStr);
                  devices.add(stbInfo);
                }

              }

            }
            // Elapsed time since the last matching reply; the loop ends when its whole-second
            // value reaches 5 or more.
            diff = Calendar.getInstance().getTimeInMillis() - start;
          }
          while (diff / 1000 < 5L);
        } catch (SocketException e) {
        } catch (IOException e) {
          Logger.debug("Throw exception - " + e);
        } finally {
          if (multicastLock != null) {
            multicastLock.release();
          }
        }
        // Returns the shared devices list; publish does not use it, and subclasses read the fields
        // directly.
        return devices;
      }

      // The interrupt flag is checked both before posting and again on the UI thread, since
      // stopDiscovery may run between the two.
      private void publish(ArrayList<Map<String, Object>> result) {
        if (discoveryThread.isInterrupted()) {
          Logger.debug("is interrupted updateUI");
          return;
        }
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (discoveryThread.isInterrupted()) {
              Logger.debug("is interrupted runOnUiThread");
              return;
            }
            onDevicesUpdated();
          }
        });
      }
    });
    discoveryThread.start();
  }

  public void onDevicesUpdated() {}

  /**
   * Sends the key on an AsyncTask background thread. Nothing is sent while client is null, e.g.
   * before createClient succeeds or after stopAll.
   */
  protected void sendCommand(final String command) {
    AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {

      @Override
      protected String doInBackground(String... params) {
        if (client != null) {
          client.sendRemoteKey(command);
        }

        return command;
      }

    };
    if (client != null) {
      async.execute(null, null, null);
    }
  }

  public void stopDiscovery() {
    if (discoveryThread != null) {
      discoveryThread.interrupt();
    }
  }

  /**
   * onConnected is called on the UI thread only if a saved pairing loads and produces a ready
   * DeviceInfo.
   */
  public void fetchConnection() {
    fetchThread = new Thread(new ConnectionFetcher(this));
    fetchThread.start();
  }

  public void onConnected(DeviceInfo deviceInfo) {

  }

}
