/*
 * Reads consumption records 1 to maxId one after another: each reader reply triggers the next
 * read, valid successful replies are collected, and the caller gets a single onData with all of
 * them. A record-not-found reply ends the run early with what was collected. Any other failure
 * status reports error 6, and an error clears the remaining ids. With maxId 3, ids 1, 2 and 3 are
 * read in turn, then the empty queue finishes with up to three records.
 */
package com.bratavik.android.truck.superfleet.card;

import com.bratavik.android.truck.superfleet.apdu.ApduUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 用于顺序读取消费记录文件
 */
class ConsumeBuffer implements NfcReaderListener {

    private boolean busy = false;
    private NfcReaderListener listener;
    private AudioCardReader reader;
    private ArrayBlockingQueue<Object> pendingIds;
    private List<byte[]> records;
    private int currentId = -1;

    ConsumeBuffer(AudioCardReader reader, int maxId) {
        this.reader = reader;
        // Takes over the reader's listener. maxId must be at least 1, because an
        // ArrayBlockingQueue with capacity 0 throws IllegalArgumentException.
        this.reader.setListener(this);
        pendingIds = new ArrayBlockingQueue<>(maxId);
        records = new ArrayList<>();
        fillPending(maxId);
    }

    void consumeNext() {
        if (!busy && pendingIds.size() > 0) {
            busy = true;
            records.clear();
            Integer id = (Integer) pendingIds.poll();
            if (id != null) {
                currentId = id;
                // The return value is ignored, and failures inside the reader's dispatch arrive
                // through onError.
                reader.start(OperationType.TYPE_READ_CONSUME, id);
            }
        }
    }

    void setListener(NfcReaderListener listener) {
        this.listener = listener;
    }

    void reset() {
        busy = false;
        pendingIds.clear();
        records.clear();
        currentId = -1;
    }

    private void fillPending(int elements) {
        for (int i = 1; i <= elements; i++) {
            pendingIds.add(i);
        }
    }

    private void finish(OperationType type) {
        if (listener != null) {
            listener.onData(type, records.toArray(new byte[records.size()][]));
            reset();
        }
    }

    @Override
    public void onStart(OperationType type) {
        // Only the first id's start is forwarded, so the caller sees one onStart per run.
        if (listener != null && currentId == 1) {
            listener.onStart(type);
        }
    }

    @Override
    public void onData(OperationType type, byte[][] data) {
        if (type == OperationType.TYPE_READ_CONSUME) {
            if (ApduUtils.isSuccess(data[0])) {
                if (ApduUtils.isValidResponse(data[0])) {
                    records.add(data[0]);
                }
                Integer id = (Integer) pendingIds.poll();
                if (id != null) {
                    currentId = id;
                    // The reader clears busy before calling onData, so the next read can start
                    // from inside this callback.
                    reader.start(OperationType.TYPE_READ_CONSUME, id);
                } else {
                    finish(type);
                }
            } else if (ApduUtils.isRecordNotFound(data[0])) {
                finish(type);
            } else {
                onError(type, 6);
            }
        }
    }

    @Override
    public void onError(OperationType type, int errorCode) {
        if (listener != null) {
            listener.onError(type, errorCode);
        }
        reset();
    }

    @Override
    public void onHeadset(boolean pluggedIn, int headsetType) {
        if (listener != null) {
            listener.onHeadset(pluggedIn, headsetType);
        }
    }
}
