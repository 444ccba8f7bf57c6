/*
 * Builds the bytes that are placed before output made with a key entry, choosing them from the
 * entry's output prefix type. LEGACY and CRUNCHY share one marker byte, TINK uses another, and RAW
 * adds no prefix at all.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class OutputPrefixUtil {
	public static final byte[] EMPTY_PREFIX = new byte[0];

	public static byte[] outputPrefix(KeyCollection.Entry t)
			throws GeneralSecurityException {
		switch (t.getOutputPrefixType()) {
			case LEGACY:
			case CRUNCHY:
				// Five bytes: the marker byte, then the key id as a 4-byte big-endian int
				// (ByteBuffer's default order); for example, key id 258 gives 00 00 00 01 02.
				return ByteBuffer.allocate(5).put((byte) 0)
						.putInt(t.getKeyId()).array();
			case TINK:
				return ByteBuffer.allocate(5).put((byte) 1)
						.putInt(t.getKeyId()).array();
			case RAW:
				// The same shared empty array is returned every time.
				return EMPTY_PREFIX;
		}
		// Reached for any prefix type the switch does not handle, including one added to the enum
		// later.
		throw new GeneralSecurityException("unknown output prefix type");
	}
}
