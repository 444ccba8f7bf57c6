package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte character table with lookups in both directions.
 */
abstract class Windows1252Codec {

    private static final int[] byteToChar = new int[256];
    /**
     * Keys are boxed Character and values are boxed Integer; lookups with a char autobox to
     * Character and match.
     */
    private static final Map charToByte = new HashMap(256);

    static {
        for (int i = 0; i < 256; i++) {
            if ((i > 0x17 && i < 0x20) || (i > 0x7E && i < 0xA1) || i == 0xAD) {
                continue;
            }
            register(i, (char) i);
        }
        register(0x18, (char) 0x02D8);
        register(0x19, (char) 0x02C7);
        register(0x1A, (char) 0x02C6);
        register(0x1B, (char) 0x02D9);
        register(0x1C, (char) 0x02DD);
        register(0x1D, (char) 0x02DB);
        register(0x1E, (char) 0x02DA);
        register(0x1F, (char) 0x02DC);
        register(0x7F, (char) 0xFFFD);
        register(0x80, (char) 0x2022);
        register(0x81, (char) 0x2020);
        register(0x82, (char) 0x2021);
        register(0x83, (char) 0x2026);
        register(0x84, (char) 0x2014);
        register(0x85, (char) 0x2013);
        register(0x86, (char) 0x0192);
        register(0x87, (char) 0x2044);
        register(0x88, (char) 0x2039);
        register(0x89, (char) 0x203A);
        register(0x8A, (char) 0x2212);
        register(0x8B, (char) 0x2030);
        register(0x8C, (char) 0x201E);
        register(0x8D, (char) 0x201C);
        register(0x8E, (char) 0x201D);
        register(0x8F, (char) 0x2018);
        register(0x90, (char) 0x2019);
        register(0x91, (char) 0x201A);
        register(0x92, (char) 0x2122);
        register(0x93, (char) 0xFB01);
        register(0x94, (char) 0xFB02);
        register(0x95, (char) 0x0141);
        register(0x96, (char) 0x0152);
        register(0x97, (char) 0x0160);
        register(0x98, (char) 0x0178);
        register(0x99, (char) 0x017D);
        register(0x9A, (char) 0x0131);
        register(0x9B, (char) 0x0142);
        register(0x9C, (char) 0x0153);
        register(0x9D, (char) 0x0161);
        register(0x9E, (char) 0x017E);
        register(0x9F, (char) 0xFFFD);
        register(0xA0, (char) 0x20AC);
    }

    /**
     * Maps the byte value to the character in both tables.
     */
    private static void register(int b, char c) {
        // A repeated char overwrites its reverse entry, but its earlier byte still decodes to it.
        byteToChar[b] = c;
        charToByte.put(c, b);
    }

    /**
     * Returns whether the character has a byte value in the table.
     */
    public static boolean canEncode(char c) {
        return charToByte.containsKey(c);
    }

    /**
     * Encodes a string; characters without a byte value become 0.
     */
    public static byte[] encode(String s) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        for (char c : s.toCharArray()) {
            Integer b = (Integer) charToByte.get(c);
            if (b == null) {
                bao.write(0);
            } else {
                bao.write(b);
            }
        }
        return bao.toByteArray();
    }

    /**
     * Decodes bytes into a string using the table.
     */
    public static String decode(byte[] s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s) {
            // Masking turns a signed byte into 0–255: byte -1 becomes 255.
            int ib = b & 0xFF;
            // After the mask, ib is at most 255, so this test is false for a 256-entry table.
            if (ib >= byteToChar.length) {
                sb.append('?');
            } else {
                sb.append((char) byteToChar[ib]);
            }
        }
        return sb.toString();
    }
}
