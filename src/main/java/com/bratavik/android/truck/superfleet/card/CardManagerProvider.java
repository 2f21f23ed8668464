/*
 * Lazily creates one shared CardManager in a holder class, whose JVM class initialisation makes
 * first creation thread-safe.
 */
package com.bratavik.android.truck.superfleet.card;

/**
 * A singleton provider for <code>CardReader</code> instance.
 */
public final class CardManagerProvider {
    private CardManagerProvider() {
    }

    public static CardReader getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static CardReader INSTANCE = new CardManager();
    }
}
