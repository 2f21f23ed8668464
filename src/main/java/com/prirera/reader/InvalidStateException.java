package com.prirera.reader;

/**
 * Thrown when the card is not in the state a command needs.
 */
public class InvalidStateException extends CardCommandException {

    public InvalidStateException(final String message) {
        super(message);
    }
}
