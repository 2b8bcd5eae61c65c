package com.fennofen.miotvgo.discovery.ssdp;

import java.net.DatagramPacket;
import java.util.Scanner;

public class SsdpParser {

    /**
     * Returns the trimmed value of the first header whose name matches case-insensitively, or null
     * if none does.
     */
    public static String getHeader(String ssdpMessage, String headerName) {

        Scanner scanner = new Scanner(ssdpMessage);
        // The start line is never a header; an empty message makes this throw
        // NoSuchElementException.
        scanner.nextLine(); // skip first line
        while (scanner.hasNextLine()) {

            String headerLine = scanner.nextLine();
            int i = headerLine.indexOf(':');
            // lines without a colon (blank line, padding) are not headers
            if (i < 0)
                continue;

            // check if header name matches
            String name = headerLine.substring(0, i).trim();
            if (headerName.equalsIgnoreCase(name)) {
                return headerLine.substring(i + 1).trim();
            } // if
        } // while

        return null;
    } // getHeader

    public static String getHeader(DatagramPacket packet, String headerName) {
        // Decodes the whole buffer, not just getLength() bytes, so trailing zero bytes become part
        // of the last line.
        return getHeader(new String(packet.getData()), headerName);
    } // getHeader

    public static String getStartLine(String ssdpMessage) {
        Scanner scanner = new Scanner(ssdpMessage);
        return scanner.nextLine();
    } // getStartLine

    public static String getStartLine(DatagramPacket packet) {
        return getStartLine(new String(packet.getData()));
    } // getStartLine

} // class SsdpParser
