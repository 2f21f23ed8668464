/*
 * Builds command APDUs from fixed hex strings, converts between hex text and byte arrays, and
 * interprets card responses. buildCommand picks a hex template by mode and turns it into bytes
 * through toBytes. The status-word checks read the last two bytes of a response. parseCardInfo and
 * extractNumber cut fixed offsets out of a response body. All members are static, the class keeps
 * no mutable state, and ByteUtils supplies the big-endian reads and upper-case hex output.
 */
package com.bratavik.android.truck.superfleet.apdu;

import com.bratavik.android.truck.superfleet.card.TransactionRecord;

import java.util.Locale;

public final class ApduUtils {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    public static final String COMMAND_HEX_FIRST = "00A40000021001";
    public static final String COMMAND_HEX_SECOND = "0020000003123456";
    public static final String COMMAND_HEX_THIRD = "00B095002B";
    /**
     * Status words are held as signed shorts so they compare directly with readStatusWord's
     * result; (short) 0x9000, for example, is -28672.
     */
    public static final short SW_SUCCESS = (short) 0x9000;
    public static final short SW_RECORD_NOT_FOUND = (short) 0x6A83;
    public static final short SW_INCORRECT_P1P2 = (short) 0x6A86;

    public static final short SW_WARNING = (short) 0x6300;

    /**
     * Pieces of the MODE_2 command: toPaddedHex puts the record number between prefix and suffix,
     * as two hex digits when it is below HEX_PAD_LIMIT.
     */
    private static final String HEX_PAD_PREFIX = "00B2";
    private static final int HEX_PAD_LIMIT = 0x10;
    private static final String HEX_PAD_SUFFIX = "C417";
    private static final String HEX_BODY_SUFFIX = "";

    private ApduUtils() {
    }

    /**
     * Returns a new byte array for the chosen mode; for any mode outside MODE_0 to MODE_3 the
     * array stays empty, which a caller can detect by its zero length.
     */
    public static byte[] buildCommand(int mode, int id) {
        byte[] command = new byte[0];
        String hex;
        switch (mode) {
            case MODE_0:
                hex = COMMAND_HEX_FIRST + HEX_BODY_SUFFIX;
                command = toBytes(hex);
                break;
            case MODE_1:
                hex = COMMAND_HEX_SECOND + HEX_BODY_SUFFIX;
                command = toBytes(hex);
                break;
            case MODE_2:
                hex = toPaddedHex(id) + HEX_BODY_SUFFIX;
                command = toBytes(hex);
                break;
            case MODE_3:
                hex = COMMAND_HEX_THIRD + HEX_BODY_SUFFIX;
                command = toBytes(hex);
                break;
		default:
			break;
        }

        return command;
    }

    /**
     * Example: number 5 gives "00B2" + "05" + "C417" = "00B205C417", and 0x1A gives "00B21aC417"
     * because Integer.toHexString is lower case, which the hex decoder accepts; numbers from 0 to
     * 0xFF yield exactly one byte between prefix and suffix.
     */
    private static String toPaddedHex(int number) {
        StringBuilder result = new StringBuilder();
        result.append(HEX_PAD_PREFIX);
        if (number < HEX_PAD_LIMIT) {
            result.append('0').append(Integer.toHexString(number));
        } else {
            result.append(Integer.toHexString(number));
        }
        result.append(HEX_PAD_SUFFIX);
        return result.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return ByteUtils.toHexUpper(bytes, 0, bytes.length);
    }


    /**
     * Decodes the same way as hexToBytes: a first pass counts hex digits to size the array, a
     * second packs digit pairs into bytes while skipping every other character, so "90 00" and
     * "9000" decode alike.
     */
    private static byte[] parseHexBytes(String str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))
                len++;
        }

        // Rounding up leaves room for an odd final digit, which lands in the high nibble: "ABC"
        // gives {0xAB, 0xC0}.
        byte[] bytes = new byte[(len + 1) / 2];

        // j is 1 while a high nibble is expected and 0 while a low one is; pos moves on only when
        // a low nibble completes a byte.
        int j = 1;
        int pos = 0;

        for (int i = 0; i < str.length(); i++) {
            int b = str.charAt(i);
            if (b >= '0' && b <= '9') {
                b = b - '0';
            } else if (b >= 'A' && b <= 'F') {
                b = b - 'A' + 10;
            } else if (b >= 'a' && b <= 'f') {
                b = b - 'a' + 10;
            } else {
                b = -1;
            }

            if (b >= 0) {
                if (j != 0) {
                    bytes[pos] = (byte) (b << 4);
                } else {
                    bytes[pos] = (byte) (bytes[pos] | b);
                    pos++;
                }
                j = j != 0 ? 0 : 1;
            }
        }

        return bytes;
    }

    /**
     * Joins the last two bytes into a signed short, so the buffer must hold at least two bytes or
     * the index goes out of range. Example: trailing 0x90 0x00 reads (byte) 0x90 as -112, shifts
     * it to 0xFFFF9000, and the short cast keeps 0x9000, which equals SW_SUCCESS.
     */
    private static short readStatusWord(byte[] buffer) {
        int length = buffer.length;
        int status = buffer[length - 2] << 8;
        short sw = (short) (status | buffer[length - 1] & 0xFF);
        return sw;
    }

    public static boolean isSuccess(byte[] buffer) {
        short sw = readStatusWord(buffer);
        return (sw == SW_SUCCESS);
    }

    public static boolean isRecordNotFound(byte[] buffer) {
        short sw = readStatusWord(buffer);
        return (sw == SW_RECORD_NOT_FOUND);
    }

    public static boolean isIncorrectP1P2(byte[] buffer) {
        short sw = readStatusWord(buffer);
        return (sw == SW_INCORRECT_P1P2);
    }

    public static byte[] toBytes(String str) {
        return hexToBytes(str);
    }

    private static byte[] hexToBytes(String str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))
                len++;
        }

        byte[] bytes = new byte[(len + 1) / 2];

        int j = 1;
        int pos = 0;

        for (int i = 0; i < str.length(); i++) {
            int b = str.charAt(i);
            if (b >= '0' && b <= '9') {
                b = b - '0';
            } else if (b >= 'A' && b <= 'F') {
                b = b - 'A' + 10;
            } else if (b >= 'a' && b <= 'f') {
                b = b - 'a' + 10;
            } else {
                b = -1;
            }

            if (b >= 0) {
                if (j != 0) {
                    bytes[pos] = (byte) (b << 4);
                } else {
                    bytes[pos] = (byte) (bytes[pos] | b);
                    pos++;
                }
                j = j != 0 ? 0 : 1;
            }
        }

        return bytes;
    }

    /**
     * Decodes into the caller's array instead of allocating one, stops once the array is full, and
     * returns the number of complete bytes written. Example: "1234" into a one-byte array writes
     * 0x12 and returns 1. A trailing odd digit sets the high nibble of bytes[pos] but is not
     * counted.
     */
    public static int fillHexBytes(String str, byte[] bytes) {
        int j = 1;
        int pos = 0;

        for (int i = 0; i < str.length(); i++) {
            int b = str.charAt(i);
            if (b >= '0' && b <= '9') {
                b = b - '0';
            } else if (b >= 'A' && b <= 'F') {
                b = b - 'A' + 10;
            } else if (b >= 'a' && b <= 'f') {
                b = b - 'a' + 10;
            } else {
                b = -1;
            }

            if (b >= 0) {
                if (j != 0) {
                    bytes[pos] = (byte) (b << 4);
                } else {
                    bytes[pos] = (byte) (bytes[pos] | b);
                    pos++;
                }
                j = j != 0 ? 0 : 1;
            }

            if (pos >= bytes.length)
                break;
        }

        return pos;
    }

    /**
     * Converts a byte array to a readable string of upper-case hex bytes, each followed by a space.
     */
    public static String bytesToHexSpaced(byte[] byteArr) {
        // A null array yields an empty string; masking with 0xff turns a negative byte such as -1
        // into "ff" before it is upper-cased.
        StringBuilder hex = new StringBuilder("");

        if (byteArr != null) {
            for (byte b : byteArr) {
                String tempStr = Integer.toHexString(b & 0xff);
                if (tempStr.length() == 1) {
                    tempStr = "" + tempStr;
                }
                hex.append(tempStr.toUpperCase(Locale.US)).append(" ");
            }
        }

        return hex.toString();
    }

    /**
     * Returns false for null, for fewer than two bytes, or when the first two bytes read as zero;
     * every other buffer returns true.
     */
    public static boolean isValidResponse(byte[] buffer) {
        if (buffer == null || buffer.length < 2)
            return false;

        int sw = ByteUtils.readBigEndian(buffer, 0, 2);
        if (sw == 0)
            return false;

        return true;
    }

    /**
     * Returns null unless the buffer holds at least 23 bytes. Field offsets: 0-1 setCardTransId,
     * 5-8 setAmount, 9 setOperationKind, 10-15 setPsamId as 12 hex characters, 16-19 setDate as 8
     * hex characters, 20-22 setTime as 6 hex characters.
     */
    public static TransactionRecord parseCardInfo(final byte[] buffer) {
        TransactionRecord returnAccountEntity = null;
        if (buffer != null && buffer.length >= 23) {
            returnAccountEntity = new TransactionRecord();
            // 卡交易次数
            byte[] tempBuffer = new byte[2];
            System.arraycopy(buffer, 0, tempBuffer, 0, 2);
            returnAccountEntity.setCardTransId(ByteUtils.readBigEndian(tempBuffer, 0, tempBuffer.length));

            // 卡内余额
            tempBuffer = new byte[3];
            System.arraycopy(buffer, 2, tempBuffer, 0, 3);

            tempBuffer = new byte[4];
            System.arraycopy(buffer, 5, tempBuffer, 0, 4);

            // The four big-endian bytes become a decimal string, so 00 00 01 F4 gives "500"; when
            // the top bit is set, the int and therefore the string come out negative.
            returnAccountEntity.setAmount(String.valueOf(ByteUtils.readBigEndian(tempBuffer, 0, tempBuffer.length)));

            // 操作类型
            returnAccountEntity.setOperationKind(buffer[9]);

            // 操作代码
            tempBuffer = new byte[6];
            System.arraycopy(buffer, 10, tempBuffer, 0, 6);
            returnAccountEntity.setPsamId(bytesToHex(tempBuffer));

            // 操作日期
            tempBuffer = new byte[4];
            System.arraycopy(buffer, 16, tempBuffer, 0, 4);
            returnAccountEntity.setDate(bytesToHex(tempBuffer));

            // 操作时间
            tempBuffer = new byte[3];
            System.arraycopy(buffer, 20, tempBuffer, 0, 3);
            returnAccountEntity.setTime(bytesToHex(tempBuffer));

        }
        return returnAccountEntity;
    }


    /**
     * Returns the 8 bytes at offset 12 as 16 upper-case hex characters, or null when the buffer is
     * null or shorter than 20 bytes.
     */
    public static String extractNumber(byte[] buffer) {
        String gpsStr = null;
        if (buffer != null && buffer.length >= 0x0C + 0x08) {
            gpsStr = ByteUtils.toHexUpper(buffer, 0x0C, 0x08);
        }
        return gpsStr;
    }
}
