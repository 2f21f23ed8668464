package com.prirera.reader;

/**
 * Thrown when the preferred protocols do not match those of the card.
 */
public class ProtocolMismatchException extends CardCommandException {

    public ProtocolMismatchException(final String message) {
        super(message);
    }
}
