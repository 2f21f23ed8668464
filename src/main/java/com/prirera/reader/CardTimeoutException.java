package com.prirera.reader;

/**
 * Thrown when the card is mute.
 */
public class CardTimeoutException extends CardCommandException {

    public CardTimeoutException(final String message) {
        super(message);
    }
}
