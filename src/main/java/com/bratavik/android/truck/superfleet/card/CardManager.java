/*
 * Facade over a single AudioCardReader. init creates the reader from the application context, each
 * operation delegates to it, and the manager listens to the reader and forwards every callback to
 * the caller's listener. Record reads go through a ConsumeBuffer instead, which takes over the
 * reader's listener for the run.
 */
package com.bratavik.android.truck.superfleet.card;

import android.content.Context;

public class CardManager implements CardReader, NfcReaderListener {

    private NfcReaderListener listener;

    private Context context;

    private AudioCardReader reader;

    @Override
    public void init(Context context) {
        if (reader == null) {
            // Using the application context keeps the reader's receiver registration from
            // referencing the caller's component. A second init while a reader exists is ignored,
            // even if it passes another context.
            this.context = context.getApplicationContext();
            reader = new AudioCardReader(this.context);
        }
    }

    @Override
    public void close() {
        // After close, init can create a fresh reader, and every other call throws until it does.
        if (reader != null) {
            reader.release();
            reader = null;
        }
    }

    @Override
    public void reset() {
        ensureInit();
        reader.stop();
    }

    @Override
    public boolean selectCard() {
        ensureInit();
        return reader.start(OperationType.TYPE_SELECT_1001);
    }

    @Override
    public OperationType getStatus() {
        ensureInit();
        return reader.getType();
    }

    @Override
    public boolean checkPin() {
        ensureInit();
        return reader.start(OperationType.TYPE_CHECK_PIN);
    }

    @Override
    public boolean startConsume(int times) {
        ensureInit();
        // Busy is checked before the buffer is built, because the ConsumeBuffer constructor takes
        // over the reader's listener. true only means the run began, and failures arrive through
        // the listener.
        if (!reader.isBusy()) {
            ConsumeBuffer consumeBuffer = new ConsumeBuffer(reader, times);
            consumeBuffer.setListener(listener);
            consumeBuffer.consumeNext();
            return true;
        }
        return false;
    }

    @Override
    public boolean readCartId() {
        ensureInit();
        return reader.start(OperationType.TYPE_READ_CART_ID);
    }

    @Override
    public void setListener(NfcReaderListener readerListener) {
        ensureInit();
        this.listener = readerListener;
    }

    private void ensureInit() {
        if (reader == null) {
            throw new UnsupportedOperationException("you must invoke init() before this");
        } else {
            // Re-attaches the manager as the reader's listener on every call, which undoes a
            // ConsumeBuffer's takeover. Calling any manager method during a record run therefore
            // sends the remaining replies here one record at a time, not to the buffer.
            reader.setListener(this);
        }
    }

    @Override
    public void onStart(OperationType type) {
        if (listener != null) {
            listener.onStart(type);
        }
    }

    @Override
    public void onData(OperationType type, byte[][] data) {
        if (listener != null) {
            listener.onData(type, data);
        }
    }

    @Override
    public void onError(OperationType type, int errorCode) {
        if (listener != null) {
            listener.onError(type, errorCode);
        }
    }

    @Override
    public void onHeadset(boolean b, int headsetType) {
        if (listener != null) {
            listener.onHeadset(b, headsetType);
        }
    }
}
