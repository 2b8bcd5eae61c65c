package com.fennofen.miotvgo.discovery.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SsdpSocket {

    MulticastSocket socket;

    // Where the search is sent (and the group joined); runs and tests point them at a local box.
    public static String groupHost = "239.255.255.250";
    public static int groupPort = 1900;

    public SsdpSocket(String source) throws IOException {

        // Only resolved and printed; the socket is not bound or joined on this interface.
        InetAddress localAddress = InetAddress.getByName(source);
        System.out.println("Local address: " + localAddress.getHostAddress());

        InetAddress groupAddress = InetAddress.getByName(groupHost);

        // Binding to 1900 fails if another process holds the port without address reuse.
        socket = new MulticastSocket(1900); // constructor binds socket to any address on 1900
        // After 10 s without a packet, receive throws SocketTimeoutException.
        socket.setSoTimeout(10000); // 10s

        // joins group
        // Joins a multicast group. Its behavior may be affected by setInterface or setNetworkInterface.
        if (groupAddress.isMulticastAddress())
            socket.joinGroup(groupAddress);

    } // constructor

    public void close() {

        if (socket != null) {

            try {
                InetAddress groupAddress = InetAddress.getByName(groupHost);
                if (groupAddress.isMulticastAddress())
                    socket.leaveGroup(groupAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }

            socket.close();

        } // if

    } // close

    public DatagramPacket receive() throws IOException{

        // Datagrams longer than 8 KB are silently truncated.
        byte[] buffer = new byte[8*1024];
        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
        socket.receive(in); // This method blocks until a packet is received or a timeout has expired.

        return in;

    } // receive

    public void send(String msg) throws IOException {

        // msg.length() counts chars, not encoded bytes, so non-ASCII text would be cut short.
        DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), msg.length(),
                InetAddress.getByName(groupHost), groupPort);
        socket.send(sendPacket);

    } // send

} // class SsdpSocket
