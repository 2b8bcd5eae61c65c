/*
 * Classifies received SSDP datagrams by their start line or NT header, read through SsdpParser.
 */
package com.fennofen.miotvgo.discovery.ssdp;

import java.net.DatagramPacket;

public class SsdpMessages {

    public static boolean isMediaRoomClient(DatagramPacket packet) {

        // Header names match case-insensitively; a missing NT header yields null, so the
        // comparison returns false.
        String value = SsdpParser.getHeader(packet, "NT");
        if ("urn:microsoft:mediaroom:client:1".equals(value))
            return true;
        return false;
    } // isMediaRoomClient

    public static boolean isNotify(DatagramPacket packet) {

        String value = SsdpParser.getStartLine(packet);
        if ("NOTIFY * HTTP/1.1".equals(value))
            return true;
        return false;
    } // isNotify

} // class SsdpMessages
