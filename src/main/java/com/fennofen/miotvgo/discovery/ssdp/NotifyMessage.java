/*
 * Builds a fixed SSDP alive announcement as CRLF-terminated text for sending as one datagram.
 */
package com.fennofen.miotvgo.discovery.ssdp;

public class NotifyMessage {

	public NotifyMessage(String deviceId) {

	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("NOTIFY * HTTP/1.1"); sb.append("\r\n");
		sb.append("Host:239.255.255.250:1900"); sb.append("\r\n");
		sb.append("NTS:ssdp:alive"); sb.append("\r\n");
		sb.append("NT:urn:microsoft:mediaroom:remote:1"); sb.append("\r\n");
		sb.append("x-mediaroom-device-id:*"); sb.append("\r\n");
		// The empty line closes the header block, as the HTTP-style message format requires.
		sb.append("\r\n");

		return sb.toString();

	} // toString

} // class NotifyMessage
