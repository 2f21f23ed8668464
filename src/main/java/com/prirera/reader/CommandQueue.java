package com.prirera.reader;

/**
 * Takes the frames that a protocol layer sends to the reader.
 */
interface CommandQueue {

    /**
     * Frames and queues the data.
     *
     * @param data the data.
     * @return true if the frame has been queued.
     */
    boolean sendFrame(byte[] data);
}
