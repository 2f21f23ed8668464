package com.prirera.reader;

/**
 * The card information frame (0x82) of the reader.
 */
public class CardInfo {
    /**
     * The frame.
     */
    private final byte[] frame;

    public CardInfo(final byte[] frame) {
        this.frame = frame;
    }

    /**
     * Gets the status: 0 for success, anything else for a failure.
     *
     * @return the first data byte of the frame.
     */
    public int getStatus() {
        return frame[4] & 0xFF;
    }
}
