package com.prirera.reader;

/**
 * Thrown when the card does not answer a reset.
 */
public class ResetFailedException extends CardCommandException {

    public ResetFailedException(final String message) {
        super(message);
    }
}
