package com.prirera.reader;

/**
 * An outgoing frame waiting in the transmit queue.
 */
final class QueuedFrame {
    /**
     * The framed bytes.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }
}
