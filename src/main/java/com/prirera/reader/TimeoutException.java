package com.prirera.reader;

/**
 * Thrown when the reader does not answer in time.
 */
public class TimeoutException extends CardCommandException {

    public TimeoutException(final String message) {
        super(message);
    }
}
