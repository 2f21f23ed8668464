/*
 * Reads unsigned bytes into ints in either byte order, renders byte ranges as upper-case hex
 * through the HEX_DIGITS table, and parses integers with a fallback value. Every method is static
 * and works only on its arguments.
 */
package com.bratavik.android.truck.superfleet.apdu;

public final class ByteUtils {

    public static final int SIZE_2 = 2;
    public static final int SIZE_3 = 3;
    public static final int SIZE_4 = 4;
    public static final int SIZE_6 = 6;
    public static final int SIZE_8 = 8;
    public static final int SIZE_9 = 9;

    public static final int SIZE_10 = 10;
    public static final int SIZE_20 = 20;
    public static final int SIZE_16 = 16;
    public static final int SIZE_8_ALT = 8;
    public static final int SIZE_4_ALT = 4;

    public static final int SIZE_10_ALT = 10;
    public static final int SIZE_23 = 23;

    public static final int SIZE_12 = 12;
    public static final int SIZE_24 = 24;

    public static final int SIZE_5 = 5;

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static final short MASK_BYTE_SHORT = 0xFF;
    private static final int MASK_BYTE = 0xFF;

    private static final short MASK_NIBBLE = 0x0F;

    private ByteUtils() {
    }

    public static byte[] emptyBytes(int size) {
        return new byte[]{};
    }

    /**
     * Reads length bytes from pos as an unsigned big-endian value, so {0x01, 0x02} gives 258; past
     * four bytes the earliest ones shift out of the int.
     */
    public static int readBigEndian(byte[] buffer, int pos, int length) {
        int endPos = pos + length;
        int value = 0;
        for (int i = pos; i < endPos; i++) {
            int n = buffer[i] & 0xFF;
            value = (value << 8) | n;
        }
        return value;
    }

    /**
     * Walks backward from endPos, so the byte at endPos becomes the most significant, and stops
     * after length bytes or at index 0. Example: {0x34, 0x12} with endPos 1 and length 2 gives
     * 0x1234.
     */
    public static int readLittleEndian(byte[] buffer, int endPos, int length) {
        int value = 0;
        for (int i = endPos; i >= 0 && length > 0; i--, length--) {
            int n = buffer[i] & 0xFF;
            value = (value << 8) | n;
        }
        return value;
    }

    public static int bytesToInt(byte... bytes) {
        int value = 0;
        for (byte b : bytes) {
            int temp = b & 0xff;
            value <<= 8;
            value |= temp;
        }
        return value;
    }

    /**
     * A negative byte sign-extends but each nibble is masked: 0xAB read as -85 shifts to -6 and
     * masks to 0xA, and its low nibble masks to 0xB, giving "AB".
     */
    public static String toHexUpper(byte[] buffer, int pos, int length) {
        char[] result = new char[length * 2];
        int endPos = pos + length;
        for (int write = 0; pos < endPos; pos++) {
            int i = buffer[pos];
            result[write++] = HEX_DIGITS[(i >> 4) & MASK_NIBBLE];
            result[write++] = HEX_DIGITS[i & MASK_NIBBLE];
        }
        return new String(result);
    }


    /**
     * Emits bytes from last to first, so {0x12, 0x34} gives "3412".
     */
    public static String toHexReversed(byte[] buffer, int pos, int length) {
        char[] result = new char[length * 2];
        for (int read = pos + length - 1, write = 0; read >= pos; read--) {
            int i = buffer[read];
            result[write++] = HEX_DIGITS[(i >> 4) & MASK_NIBBLE];
            result[write++] = HEX_DIGITS[i & MASK_NIBBLE];
        }
        return new String(result);
    }

    /**
     * Any exception from Integer.valueOf, including one for a null or malformed string, yields
     * defaultValue: ("ff", 16, 0) gives 255 and ("zz", 16, -1) gives -1.
     */
    public static int parseIntOrDefault(String str, int radix, int defaultValue) {
        int value;
        try {
            value = Integer.valueOf(str, radix);
        } catch (Exception ignore) {
            value = defaultValue;
        }
        return value;
    }
}
