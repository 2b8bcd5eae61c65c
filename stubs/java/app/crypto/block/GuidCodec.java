/*
 * Stands in for the hex codec of the app.crypto.block library (not a public artifact).
 */
package app.crypto.block;

public class GuidCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Decodes an even-length hex string into bytes; throws IllegalArgumentException on bad input. */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /** Lower-case hex of the first length bytes (all of them when the array is shorter). */
    public static String toHex(byte[] bytes, int length) {
        int n = Math.min(length, bytes.length);
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(DIGITS[(bytes[i] >> 4) & 0xf]).append(DIGITS[bytes[i] & 0xf]);
        }
        return sb.toString();
    }
}
