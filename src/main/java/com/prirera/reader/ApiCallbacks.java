package com.prirera.reader;

/**
 * A response frame (0x80) of the reader.
 */
public class ApiCallbacks {
    /**
     * The frame.
     */
    private final byte[] frame;

    public ApiCallbacks(final byte[] frame) {
        this.frame = frame;
    }

    /**
     * Gets the frame, header and CRC included.
     *
     * @return the frame.
     */
    public byte[] getFrame() {
        return frame;
    }
}
