/*
 * Parses a fixed SSDP search response. The tests cover the start line, header lookup that ignores
 * case, a missing header returned as null, and the same lookup on a DatagramPacket holding the
 * response bytes.
 */
package com.fennofen.miotvgo.discovery.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramPacket;
import org.junit.Test;

public class SsdpParserTest {

    /**
     * The header names mix upper and lower case, so lookups in other cases below test that
     * matching ignores case; the blank line ends the headers as in HTTP.
     */
    private static final String RESPONSE = "HTTP/1.1 200 OK\r\n"
            + "CACHE-CONTROL: max-age=1800\r\n"
            + "Location: http://127.0.0.1:8080/desc.xml\r\n"
            + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
            + "\r\n";

    @Test
    public void readsStartLineAndHeadersCaseInsensitively() {
        assertEquals("HTTP/1.1 200 OK", SsdpParser.getStartLine(RESPONSE));
        assertEquals("http://127.0.0.1:8080/desc.xml", SsdpParser.getHeader(RESPONSE, "LOCATION"));
        assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", SsdpParser.getHeader(RESPONSE, "st"));
        // The response has no USN header, so the lookup gives null.
        assertNull(SsdpParser.getHeader(RESPONSE, "USN"));
    }

    @Test
    public void readsHeadersFromAPacket() {
        byte[] data = RESPONSE.getBytes();
        // The packet covers the whole byte array, so the parser sees all of the response.
        DatagramPacket packet = new DatagramPacket(data, data.length);
        assertEquals("max-age=1800", SsdpParser.getHeader(packet, "Cache-Control"));
    }
}
