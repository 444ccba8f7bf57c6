/*
 * Immutable byte sequence that copies its input, compares and hashes by content, and prints as
 * lowercase hex.
 */
package unnamed;

import java.util.Arrays;

public final class ByteString2
{
    private final byte[] data;

    /**
     * Copies length bytes from offset, so later changes to the caller's array do not affect this
     * value. A negative length fails at allocation, and an out-of-range slice fails in
     * System.arraycopy.
     */
    private ByteString2(byte[] data, int offset, int length)
    {
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
    }

    /**
     * Copies the whole array rather than sharing it.
     */
    public static ByteString2 wrap(byte[] data)
    {
        if (data == null)
        {
            throw new NullPointerException("data must be non-null");
        }
        return copyFrom(data, 0, data.length);
    }

    public static ByteString2 copyFrom(byte[] data, int offset, int length)
    {
        if (data == null)
        {
            throw new NullPointerException("data must be non-null");
        }
        return new ByteString2(data, offset, length);
    }

    public int size()
    {
        return data.length;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ByteString2))
        {
            return false;
        }
        ByteString2 otherBytes = (ByteString2) other;

        return Arrays.equals(this.data, otherBytes.data);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString()
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : data)
        {
            // Masks each byte to an unsigned value so it prints as two hex digits; bytes 0x0A and
            // 0xFF give Bytes(0aff).
            hex.append(String.format("%02x", b & 0xff));
        }
        return "Bytes(" + hex + ")";
    }
}
