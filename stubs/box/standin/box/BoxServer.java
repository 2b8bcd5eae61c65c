/*
 * Stands in for the set-top box (a Mediaroom IPTV box) that the remote (FragmentCommonRemote with
 * ConnectWorker and ConnectionFetcher) and MioTVUtils.registerDevice talk to. Loopback only.
 *
 * Discovery: a UDP socket on 127.0.0.1 (point SsdpSocket.groupHost / groupPort at it). The app's
 * search is "NOTIFY * HTTP/1.1" with NT:urn:microsoft:mediaroom:remote:1; the box answers the sender
 * with a NOTIFY carrying NT:urn:microsoft:mediaroom:client:1, USN, x-mediaroom-device-name (spaces
 * as %20) and LOCATION as "host:port" of its companion port, which the app pairs with directly.
 *
 * Companion port (app.crypto.block's protocol, one line each way, one connection per request):
 *   PAIR <key-hex>           OK when the key is the box's PIN written twice (ConnectWorker's key)
 *   KEY <key-hex> <command>  OK when the key is paired; digits then "enter" tune that channel,
 *                            "channelup" / "channeldown" step it; every command is kept.
 */
package standin.box;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoxServer {

    public static final String DEFAULT_PIN = "12345678";
    public static final String DEFAULT_NAME = "Living Room";

    private final String pin;
    private final String name;
    private final int wantedSsdpPort;
    private DatagramSocket ssdp;
    private ServerSocket companion;
    private final Set<String> pairedKeys = new HashSet<String>();
    private final List<String> keys = new ArrayList<String>();
    private String entry = "";
    private int channel;

    public BoxServer() {
        this(DEFAULT_PIN, DEFAULT_NAME, 0);
    }

    /** ssdpPort 0 takes any free port; the companion port is always a free one. */
    public BoxServer(String pin, String name, int ssdpPort) {
        this.pin = pin;
        this.name = name;
        this.wantedSsdpPort = ssdpPort;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        companion = new ServerSocket(0, 50, loopback);
        ssdp = new DatagramSocket(wantedSsdpPort, loopback);
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = companion.accept();
                        try {
                            serve(socket);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            socket.close();
                        }
                    }
                } catch (IOException closed) {
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        DatagramPacket in = new DatagramPacket(new byte[8 * 1024], 8 * 1024);
                        ssdp.receive(in);
                        String msg = new String(in.getData(), 0, in.getLength(), "UTF-8");
                        if (msg.startsWith("NOTIFY * HTTP/1.1") && msg.contains("urn:microsoft:mediaroom:remote:1")) {
                            byte[] out = announcement().getBytes("UTF-8");
                            ssdp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                        }
                    }
                } catch (IOException closed) {
                }
            }
        });
    }

    public void stop() {
        ssdp.close();
        try {
            companion.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public int getCompanionPort() {
        return companion.getLocalPort();
    }

    public String getPin() {
        return pin;
    }

    public synchronized boolean isPaired() {
        return !pairedKeys.isEmpty();
    }

    /** The channel the box shows; 0 until one is tuned. */
    public synchronized int getChannel() {
        return channel;
    }

    /** Every remote command received from a paired client, in order. */
    public synchronized List<String> getKeys() {
        return new ArrayList<String>(keys);
    }

    private String announcement() {
        return "NOTIFY * HTTP/1.1\r\n"
                + "HOST:127.0.0.1:" + getSsdpPort() + "\r\n"
                + "NTS:ssdp:alive\r\n"
                + "NT:urn:microsoft:mediaroom:client:1\r\n"
                + "USN:uuid:standin-box-" + getCompanionPort() + "::urn:microsoft:mediaroom:client:1\r\n"
                + "LOCATION:127.0.0.1:" + getCompanionPort() + "\r\n"
                + "x-mediaroom-device-name:" + name.replace(" ", "%20") + "\r\n"
                + "\r\n";
    }

    private void serve(Socket socket) throws IOException {
        String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
        String[] parts = line == null ? new String[0] : line.split(" ", 3);
        String reply;
        if (parts.length == 2 && parts[0].equals("PAIR")) {
            reply = pair(parts[1]);
        } else if (parts.length == 3 && parts[0].equals("KEY")) {
            reply = key(parts[1], parts[2]);
        } else {
            reply = "ERR bad request";
        }
        Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        out.write(reply + "\n");
        out.flush();
    }

    private synchronized String pair(String keyHex) {
        if (!keyHex.equalsIgnoreCase(pin + pin)) {
            return "ERR wrong pin";
        }
        pairedKeys.add(keyHex.toLowerCase());
        return "OK";
    }

    private synchronized String key(String keyHex, String command) {
        if (!pairedKeys.contains(keyHex.toLowerCase())) {
            return "ERR not paired";
        }
        keys.add(command);
        if (command.length() == 1 && Character.isDigit(command.charAt(0))) {
            entry += command;
        } else if (command.equals("enter") && entry.length() > 0) {
            channel = Integer.parseInt(entry);
            entry = "";
        } else if (command.equals("channelup")) {
            channel++;
        } else if (command.equals("channeldown")) {
            channel--;
        }
        return "OK";
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "box");
        t.setDaemon(true);
        t.start();
    }

    /** Runs a box until killed: args [pin] [ssdpPort]. */
    public static void main(String[] args) throws Exception {
        BoxServer box = new BoxServer(args.length > 0 ? args[0] : DEFAULT_PIN, DEFAULT_NAME,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        box.start();
        System.out.println("box: ssdp 127.0.0.1:" + box.getSsdpPort() + " companion 127.0.0.1:"
                + box.getCompanionPort() + " pin " + box.getPin());
        Thread.sleep(Long.MAX_VALUE);
    }
}
