package com.prirera.reader;

/**
 * A data event frame (0x51) of the reader.
 */
public class DataResponse extends SettingsApi {

    public DataResponse(final byte[] frame) {
        super(frame);
    }
}
