package com.prirera.reader;

/**
 * Thrown when the transmit queue does not take a frame.
 */
public class QueueFullException extends CardCommandException {

    public QueueFullException(final String message) {
        super(message);
    }
}
