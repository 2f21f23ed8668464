package com.prirera.reader;

/**
 * Thrown when the reader's answer is missing, too short, or of the wrong type, slot or sequence, or reports an error.
 */
public class BaseActivity extends CardCommandException {

    public BaseActivity(final String message) {
        super(message);
    }
}
