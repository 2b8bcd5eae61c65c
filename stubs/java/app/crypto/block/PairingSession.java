/*
 * Stands in for the pairing session of the app.crypto.block library (not a public artifact): the
 * paired box's address as a URI ("companion://host:port") and the key it was paired with.
 */
package app.crypto.block;

import java.net.InetSocketAddress;
import java.net.URI;

public class PairingSession {

    /** What CompanionClient.pair needs: the pairing key and the box's companion address. */
    public static class PairingParams {
        public byte[] key;
        public InetSocketAddress address;

        public PairingParams() {
        }
    }

    private final URI uri;
    private final byte[] originalPairKey;

    public PairingSession(URI uri, byte[] originalPairKey) {
        this.uri = uri;
        this.originalPairKey = originalPairKey;
    }

    public URI getUri() {
        return uri;
    }

    public byte[] getOriginalPairKey() {
        return originalPairKey;
    }
}
