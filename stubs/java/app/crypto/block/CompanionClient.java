/*
 * Stands in for the set-top box companion client of the app.crypto.block library (not a public
 * artifact): pairs with a box by PIN and sends it remote keys.
 *
 * Protocol (plain TCP to the box's companion port, one UTF-8 line each way, "\n"-terminated):
 *   client: PAIR <key-hex>              box: OK  (the key is now paired)  |  ERR <reason>
 *   client: KEY <key-hex> <command>     box: OK                           |  ERR <reason>
 * <key-hex> is the pairing key as GuidCodec.toHex writes it (lower-case hex); <command> is the
 * remote key name the app sends ("menu", "guide", "poweron", "1", ...). Each request is its own
 * connection, so a paired client holds no socket and can be rebuilt from its PairingSession.
 */
package app.crypto.block;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public class CompanionClient {

    private static final int TIMEOUT_MS = 5000;

    public final PairingSession pairingSession;

    public CompanionClient(PairingSession pairingSession) {
        this.pairingSession = pairingSession;
    }

    /** Pairs with the box at params.address using params.key; throws IOException when refused. */
    public static CompanionClient pair(PairingSession.PairingParams params) throws IOException {
        InetSocketAddress address = params.address;
        request(address, "PAIR " + GuidCodec.toHex(params.key, params.key.length));
        try {
            URI uri = new URI("companion", null, address.getAddress().getHostAddress(), address.getPort(), null, null, null);
            return new CompanionClient(new PairingSession(uri, params.key));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Sends one remote key to the paired box; a failure is printed and otherwise dropped. */
    public void sendRemoteKey(String command) {
        byte[] key = pairingSession.getOriginalPairKey();
        URI uri = pairingSession.getUri();
        try {
            request(new InetSocketAddress(uri.getHost(), uri.getPort()), "KEY " + GuidCodec.toHex(key, key.length) + " " + command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void request(InetSocketAddress address, String line) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(address, TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            out.write(line + "\n");
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            if (!"OK".equals(reply)) {
                throw new IOException("box refused: " + reply);
            }
        } finally {
            socket.close();
        }
    }
}
