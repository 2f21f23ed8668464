package com.prirera.reader;

/**
 * A key event frame (0x50) of the reader.
 */
public class KeyResponse extends SettingsApi {

    public KeyResponse(final byte[] frame) {
        super(frame);
    }
}
