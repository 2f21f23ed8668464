package com.prirera.reader;

import java.util.Arrays;

/**
 * A wrapper to expose a byte array.
 *
 */
final class SessionBuffer {
    /**
     * The buffer to hold the data.
     */
    private byte[] buffer = new byte[16];

    /**
     * Flag to indicate if the buffer is ready.
     */
    private boolean ready;

    /**
     * Gets the buffer byte array for reading.
     *
     * @return the buffer byte array
     */
    public final byte[] getBuffer() {
        // This returns the live array, so writes through it change the buffer's contents.
        return buffer;
    }

    /**
     * tests if the data in the buffer is ready to be read.
     *
     * @return true if the data is ready to read, false otherwise.
     */
    public final boolean isReady() {
        return ready;
    }

    /**
     * Sets the flag to indicate if the data is ready.
     *
     * @param ready the flag indicating of the data is ready to be read.
     */
    public final void setReady(final boolean ready) {
        this.ready = ready;
    }

    /**
     * Resets the buffer.
     */
    public final void clear() {
        // Length stays 16, and the ready flag is not changed.
        Arrays.fill(buffer, (byte) 0x00);
    }
}
