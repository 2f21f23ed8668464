package com.prirera.reader;

/**
 * Thrown when the reader is not started.
 */
public class ReaderException extends CardCommandException {

    public ReaderException(final String message) {
        super(message);
    }
}
