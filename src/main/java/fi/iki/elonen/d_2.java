package fi.iki.elonen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local stream proxy. A request carrying a "url" parameter is answered with that URL's body,
 * fetched through java.net so the players' process-wide CookieHandler goes along; the Range
 * header is passed on so seeking works. Its subclasses add the playlist and file routes. It
 * listens on loopback only, where the app's own players reach it (see b.a), so no other device can.
 */
public class d_2 extends NanoHTTPD {

    public d_2(int port) {
        super("127.0.0.1", port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getParms().get("url");
        if (url == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            String range = session.getHeaders().get("range");
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            final int code = conn.getResponseCode();
            final String message = conn.getResponseMessage();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // The upstream status is passed on as it is, including codes NanoHTTPD has no name for.
            Response.IStatus status = new Response.IStatus() {
                @Override
                public String getDescription() {
                    return code + " " + message;
                }

                @Override
                public int getRequestStatus() {
                    return code;
                }
            };
            Response response = newChunkedResponse(status, conn.getContentType(), in);
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                response.addHeader("Content-Range", contentRange);
            }
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
