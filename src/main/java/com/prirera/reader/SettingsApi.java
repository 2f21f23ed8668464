package com.prirera.reader;

/**
 * The common base of the event frames (0x50 and 0x51) of the reader.
 */
public abstract class SettingsApi {
    /**
     * The frame.
     */
    private final byte[] frame;

    protected SettingsApi(final byte[] frame) {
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
