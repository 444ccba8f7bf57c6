/*
 * Decodes standard Base64 text (letters, digits, '+', '/', with '=' padding) into bytes. decode
 * collects them into a new array, while decodeTo streams them to any OutputStream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class Base64Decoder {

    public static byte[] decode(final String s) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64Decoder.decodeTo(s, out);
        } catch (final IOException ex) {
            // decodeTo declares IOException, so here it is rethrown unchecked.
            throw new RuntimeException();
        }
        return out.toByteArray();
    }

    public static void decodeTo(final String s, final OutputStream out) throws IOException {
        int i = 0;
        final int len = s.length();
        while (true) {
            // Skips every char at or below a space, newlines and tabs included, but only between
            // four-char groups.
            while (i < len && s.charAt(i) <= ' ') {
                ++i;
            }
            if (i == len) {
                break;
            }
            // Packs four 6-bit values into 24 bits, high to low, with '=' counting as 0. Padding
            // in the third place ends the output after one byte; padding in the fourth ends it
            // after two.
            final int tri = (Base64Decoder.decodeChar(s.charAt(i)) << 18) +
                    (Base64Decoder.decodeChar(s.charAt(i + 1)) << 12) +
                    (Base64Decoder.decodeChar(s.charAt(i + 2)) << 6) +
                    Base64Decoder.decodeChar(s.charAt(i + 3));
            out.write(tri >> 16 & 0xFF);
            if (s.charAt(i + 2) == '=') {
                break;
            }
            out.write(tri >> 8 & 0xFF);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            out.write(tri & 0xFF);
            i += 4;
        }
    }

    static final char[] ALPHABET;

    /**
     * Maps a char to its 6-bit value, e.g. 'Q' to 16, 'q' to 42 and '7' to 59. Any other char
     * throws.
     */
    static int decodeChar(final char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 0;
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    static {
        ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    }
}
