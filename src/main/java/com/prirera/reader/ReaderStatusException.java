package com.prirera.reader;

/**
 * Thrown when the reader reports a bad status.
 */
public class ReaderStatusException extends CardCommandException {

    public ReaderStatusException(final String message) {
        super(message);
    }
}
