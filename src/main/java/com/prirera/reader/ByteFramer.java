package com.prirera.reader;

/**
 * Reassembles reader frames from decoded bytes: the start byte 0x23, a big-endian length that
 * counts the payload and the two CRC bytes, the payload and the CRC. The CRC is checked by the
 * caller.
 */
final class ByteFramer {
    /**
     * The start byte of a frame.
     */
    private static final int START_BYTE = 0x23;

    /**
     * The longest length field accepted; longer ones are taken as noise.
     */
    private static final int MAX_LENGTH = 1024;

    /**
     * The frame being assembled, or null while waiting for a start byte.
     */
    private byte[] frame;

    /**
     * The number of bytes of the frame (or of its header) received so far.
     */
    private int count;

    /**
     * The header bytes received so far.
     */
    private final byte[] header = new byte[3];

    /**
     * Whether a byte arrived since the last reset.
     */
    private boolean active;

    /**
     * Marks the start of a new audio buffer. A frame in progress is kept, so that a frame spanning
     * two buffers is not lost; only a partial frame that got no byte during a whole buffer is
     * dropped as stale.
     */
    public void reset() {
        if (!active) {
            frame = null;
            count = 0;
        }
        active = false;
    }

    /**
     * Pushes the next decoded byte.
     *
     * @param value the byte value (0 to 255).
     * @return the complete frame, header and CRC included, or null if no frame is complete.
     */
    public byte[] push(final int value) {
        active = true;
        final int b = value & 0xFF;
        if (frame == null) {
            if (count == 0) {
                if (b == START_BYTE) {
                    header[0] = (byte) b;
                    count = 1;
                }
                return null;
            }
            header[count++] = (byte) b;
            if (count < 3) {
                return null;
            }
            final int length = ((header[1] & 0xFF) << 8) | (header[2] & 0xFF);
            if (length < 3 || length > MAX_LENGTH) {
                // Not a frame header: look for the next start byte.
                count = 0;
                return null;
            }
            frame = new byte[length + 3];
            System.arraycopy(header, 0, frame, 0, 3);
            return null;
        }
        frame[count++] = (byte) b;
        if (count < frame.length) {
            return null;
        }
        final byte[] complete = frame;
        frame = null;
        count = 0;
        return complete;
    }
}
