/*
 * Starts NanoHTTPD servers on freshly picked ports and checks them with plain HTTP GETs. The get
 * helper joins the status and the body into one string, so each check is a prefix or equality
 * test. The first test writes a small playlist under the download storage root and expects it to
 * be served, a 404 for an absent file, a rewritten copy, and a backend manifest reached through
 * each server. The second test expects the proxy to refuse connections on a non-loopback address.
 * A finally block stops the servers even when an assertion fails.
 */
package fi.iki.elonen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.tablet.utils.DownloadStorage;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import org.junit.Test;

/** The local servers on loopback: c serves a downloaded file, a rewrites a playlist, each proxies a stream of the backend stand-in. */
public class LocalServersTest extends BackendTestBase {

    /**
     * Binding port 0 lets the OS pick an unused port, and closing the socket frees that number for
     * the server under test.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** "status body" of a GET. */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int code = conn.getResponseCode();
        // Statuses of 400 and above carry their body on getErrorStream, because getInputStream
        // throws for them.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body makes
        // next() throw.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return code + " " + body;
    }

    @Test
    public void serversServeFilesAndProxyStreams() throws Exception {
        // The file server's /video/ep1/ path is expected to map to this directory under the
        // storage root.
        File dir = new File(new DownloadStorage().getRootPath(), "video/ep1");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "index.m3u8"));
        w.write("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4,\nseg-1.ts\n");
        w.close();
        String stream = backend.getBaseUrl() + "/stream/LIVE/103.mpd";
        c files = new c(freePort());
        a playlists = new a(freePort());
        d_2 proxy = new d_2(freePort());
        files.start();
        playlists.start();
        proxy.start();
        try {
            String local = "http://127.0.0.1:" + files.getListeningPort() + "/video/ep1/";
            assertTrue(get(local + "index.m3u8").startsWith("200 #EXTM3U"));
            assertTrue(get(local + "missing.ts").startsWith("404"));

            assertEquals("200 #EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + local + "key.bin\"\n#EXTINF:4,\n" + local + "seg-1.ts\n",
                    get("http://127.0.0.1:" + playlists.getListeningPort() + "/video.m3u8?deliveryURL="
                            + java.net.URLEncoder.encode(local + "index.m3u8", "UTF-8")));

            for (NanoHTTPD server : new NanoHTTPD[]{files, playlists, proxy}) {
                assertTrue(get(b.a(stream, server.getListeningPort())).startsWith("200 <?xml"));
            }
            // A missing backend JSON must come back as 404 through the proxy, not as a 200.
            assertTrue(get(b.a(backend.getBaseUrl() + "/app/JsonData/Common/missing.json", proxy.getListeningPort())).startsWith("404"));
        } finally {
            files.stop();
            playlists.stop();
            proxy.stop();
        }
    }

    @Test
    public void proxyAnswersOnlyTheDevicesOwnPlayers() throws Exception {
        java.net.InetAddress lan = java.net.InetAddress.getByName("127.0.0.2");
        for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                if (nif.isUp() && address instanceof java.net.Inet4Address && !address.isLoopbackAddress()) {
                    lan = address;
                }
            }
        }
        String stream = backend.getBaseUrl() + "/stream/LIVE/103.mpd";
        d_2 proxy = new d_2(freePort());
        proxy.start();
        try {
            String local = b.a(stream, proxy.getListeningPort());
            assertTrue(get(local).startsWith("200 <?xml"));
            // A ConnectException is required here, so the proxy must refuse the connection rather
            // than answer with an error status.
            try {
                get(local.replaceFirst("127.0.0.1", lan.getHostAddress()));
                org.junit.Assert.fail("another device on the network reached the proxy");
            } catch (java.net.ConnectException expected) {
            }
        } finally {
            proxy.stop();
        }
    }
}
