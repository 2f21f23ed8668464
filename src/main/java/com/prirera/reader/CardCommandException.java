package com.prirera.reader;

/**
 * The base of the exceptions thrown by the reader commands.
 */
public class CardCommandException extends Exception {

    public CardCommandException(final String message) {
        super(message);
    }
}
