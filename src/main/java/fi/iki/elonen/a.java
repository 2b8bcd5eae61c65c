/*
 * Handles only the playlist route itself and passes everything else to d_2's proxy. The playlist
 * is read line by line over java.net, with each line rewritten where it names a URI, and is
 * returned whole as one fixed-length response.
 */
package fi.iki.elonen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local playlist server: "/video.m3u8?deliveryURL=<url>" fetches the HLS playlist at the
 * delivery URL (with the players' process-wide cookies) and returns it with every media and key
 * URI made absolute against that URL, so the player reads the rest from the origin. Other
 * requests are proxied (see d_2).
 */
public class a extends d_2 {

    public a(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String delivery = session.getParms().get("deliveryURL");
        // Without deliveryURL, even the playlist path falls through to the proxy.
        if (!"/video.m3u8".equals(session.getUri()) || delivery == null) {
            return super.serve(session);
        }
        try {
            URL base = new URL(delivery);
            HttpURLConnection conn = (HttpURLConnection) base.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                int uri = line.indexOf("URI=\"");
                // Non-empty lines that don't start with # are media URIs, resolved against the
                // delivery URL. A relative "low/index.m3u8" becomes that path in the delivery
                // URL's directory, and absolute URIs come out unchanged.
                if (line.length() > 0 && !line.startsWith("#")) {
                    line = new URL(base, line.trim()).toString();
                } else if (uri >= 0) {
                    int end = line.indexOf('"', uri + 5);
                    line = line.substring(0, uri + 5) + new URL(base, line.substring(uri + 5, end)) + line.substring(end);
                }
                out.append(line).append('\n');
            }
            reader.close();
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", out.toString());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
