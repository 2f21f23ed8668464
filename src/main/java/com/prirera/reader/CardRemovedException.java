package com.prirera.reader;

/**
 * Thrown when no card is in the slot.
 */
public class CardRemovedException extends CardCommandException {

    public CardRemovedException(final String message) {
        super(message);
    }
}
