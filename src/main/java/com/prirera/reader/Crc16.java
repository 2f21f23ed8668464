package com.prirera.reader;

import java.util.zip.Checksum;

/**
 * The CRC-16 of the reader frames: polynomial 0x1021, initial value 0xFFFF, no reflection, no
 * final XOR (CRC-16/CCITT-FALSE). The host and the reader use the same checksum in both
 * directions.
 */
final class Crc16 implements Checksum {
    /**
     * The current checksum.
     */
    private int crc = 0xFFFF;

    @Override
    public void update(final int b) {
        crc ^= (b & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x8000) != 0) {
                crc = ((crc << 1) ^ 0x1021) & 0xFFFF;
            } else {
                crc = (crc << 1) & 0xFFFF;
            }
        }
    }

    @Override
    public void update(final byte[] b, final int off, final int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public long getValue() {
        return crc & 0xFFFFL;
    }

    @Override
    public void reset() {
        crc = 0xFFFF;
    }
}
