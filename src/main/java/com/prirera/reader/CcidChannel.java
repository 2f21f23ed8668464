package com.prirera.reader;

/**
 * Provides a CCID channel with synchronous command map function.
 *
 */
final class CcidChannel {
    /**
     * The failed status code.
     */
    private static int STATUS_FAILED = 1;

    /**
     * The time extension status code.
     */
    private static int STATUS_TIME_EXTENSION = 2;

    /**
     * The request queue.
     */
    private CommandQueue requestQueue;

    /**
     * The lock.
     */
    private Object lock;

    /**
     * The response.
     */
    private byte[] response;

    /**
     * The sequence number.
     */
    private int sequence;

    /**
     * The flag that is set when the response is ready.
     */
    private boolean responseReady;

    /**
     * Creates a new instance of the CcidChannel class with the specified parameters.
     *
     * @param requestQueue The request queue
     * @param lock         The lock to synchronized the request and response.
     */
    public CcidChannel(final CommandQueue requestQueue, final Object lock) {
        // Only one response is held at a time, so requests sharing this lock must not overlap.
        this.requestQueue = requestQueue;
        this.lock = lock;
    }

    /**
     * Sends a CCID control command.
     *
     * @param slot    The slot number.
     * @param control The control code.
     * @param timeout The timeout.
     * @return a byte array containing the response data.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     * @throws CardRemovedException
     * @throws ResetFailedException
     */
    public final byte[] sendControl(final int slot, final int control, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity, CardRemovedException, ResetFailedException {
        // This is a bare 10-byte header with dwLength 0 and no payload.
        final byte[] message = new byte[10];

        message[0] = (byte) 0xA2;    // bMessageType
        message[1] = 0x00;            // dwLength
        message[2] = 0x00;
        message[3] = 0x00;
        message[4] = 0x00;
        message[5] = (byte) slot;    // bSlot
        // This is the value before sendAndReceive increments it; the reply is matched against it.
        message[6] = (byte) sequence;// bSeq
        message[7] = 0x00;            // abRFU
        message[8] = 0x00;
        message[9] = 0x00;

        byte[] response = null;

        try {
            response = sendAndReceive(message, 0xB0, slot, timeout);
        } catch (final CardTimeoutException e) {
            // A card that times out on this command is reported as a failed reset.
            throw new ResetFailedException("The card is not responding to a reset.");
        }

        // Remove the response header
        final int length = response.length - 10;
        // The reply must carry at least one byte after its 10-byte header, or the reset counts as
        // failed.
        if (length > 0) {
            byte[] data = new byte[length];
            System.arraycopy(response, 10, data, 0, length);
            return data;
        } else {
            throw new ResetFailedException("The card is not responding to a reset.");
        }
    }

    /**
     * Gets the current slot status or card status.
     *
     * @param slot    The slot number.
     * @param timeout The timeout.
     * @return the relative slot status or card status.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     */
    public final int queryStatus(final int slot, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity {
        byte[] response = null;
        final byte[] msg = new byte[10];

        msg[0] = (byte) 0xA3;    // bMessageType
        msg[1] = 0x00;        // dwLength
        msg[2] = 0x00;
        msg[3] = 0x00;
        msg[4] = 0x00;
        msg[5] = (byte) slot;    // bSlot
        msg[6] = (byte) sequence;    // bSeq
        msg[7] = 0x00;        // abRFU
        msg[8] = 0x00;
        msg[9] = 0x00;

        try {
            response = sendAndReceive(msg, 0xB1, slot, timeout);
        } catch (final CardRemovedException e) {
            return AudioCardReader.ICC_STATUS_ABSENT;
        } catch (final CardTimeoutException e) {
            return AudioCardReader.ICC_STATUS_INACTIVE;
        }

        // The low two bits of byte 7 hold the card status.
        return response[7] & 0x03;
    }

    /**
     * Gets the current slot status or card status.
     *
     * @param slot    The slot number.
     * @param timeout The timeout.
     * @return the relative slot status or card status.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     */
    public final int queryPresence(final int slot, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity {
        byte[] response = null;
        final byte[] msg = new byte[10];

        msg[0] = (byte) 0xA5;    // bMessageType
        msg[1] = 0x00;            // dwLength
        msg[2] = 0x00;
        msg[3] = 0x00;
        msg[4] = 0x00;
        msg[5] = (byte) slot;    // bSlot
        msg[6] = (byte) sequence;    // bSeq
        msg[7] = 0x00;            // abRFU
        msg[8] = 0x00;
        msg[9] = 0x00;

        try {
            response = sendAndReceive(msg, 0xB1, slot, timeout);
        } catch (final CardRemovedException e) {
            return AudioCardReader.ICC_STATUS_ABSENT;
        } catch (final CardTimeoutException e) {
            return AudioCardReader.ICC_STATUS_INACTIVE;
        }

        return response[7] & 0x03;
    }

    /**
     * Transmits a block of data to the card.
     *
     * @param slot    The slot number.
     * @param data    The data.
     * @param timeout The timeout.
     * @return the response.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     * @throws CardRemovedException
     * @throws CardTimeoutException
     */
    public final byte[] transferBlock(final int slot, final byte[] data, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity, CardRemovedException, CardTimeoutException {
        byte[] response = null;
        final byte[] message = new byte[10 + data.length];

        message[0] = (byte) 0xAF;        // bMessageType
        // dwLength is little-endian. A length of 300 (0x12C) gives bytes 2C 01 00 00.
        message[1] = (byte) data.length;    // dwLength
        message[2] = (byte) (data.length >> 8);
        message[3] = (byte) (data.length >> 16);
        message[4] = (byte) (data.length >>> 24);
        message[5] = (byte) slot;    // bSlot
        message[6] = (byte) sequence;    // bSeq
        message[7] = 0x00;
        message[8] = 0x00;
        message[9] = 0x00;

        System.arraycopy(data, 0, message, 10, data.length);
        response = sendAndReceive(message, 0xB0, slot, timeout);

        // Remove the response header
        final int length = response.length - 10;
        if (length > 0) {
            byte[] data2 = new byte[length];
            System.arraycopy(response, 10, data2, 0, length);
            return data2;
        } else return null;
    }

    /**
     * Sets the protocol parameters.
     *
     * @param slot    The slot number.
     * @param params  The protocol parameters.
     * @param timeout The timeout.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     * @throws CardRemovedException
     */
    public final void setParameters(final int slot, final ProtocolParams params, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity, CardRemovedException {
        byte[] message = null;

        // Protocol 1 needs 15 bytes (5-byte payload) and protocol 2 needs 17 bytes (7-byte
        // payload). Any other value is rejected before anything is sent.
        if (params.getProtocol() == 1) {
            message = new byte[15];
        } else if (params.getProtocol() == 2) {
            message = new byte[17];
        } else throw new IllegalArgumentException("The selected protocol (" + params.getProtocol() + ") is invalid.");

        message[0] = (byte) 0xA1;    // bMessageType
        message[5] = (byte) slot;    // bSlot
        message[6] = (byte) sequence;    // bSeq
        message[8] = 0x00;            // abRFU
        message[9] = 0x00;
        // Fi index goes in the high nibble and Di index in the low nibble, so both must be 0..15.
        // Fi 1 with Di 3 gives 0x13.
        message[10] = (byte) ((params.getFiIndex() << 4) | params.getDiIndex());
        message[14] = 0x00;

        if (params.getProtocol() == 1) {
            message[1] = 0x05;        // dwLength
            message[2] = 0x00;
            message[3] = 0x00;
            message[4] = 0x00;
            message[7] = 0x00;        // bProtocolNum
            // Bit 1 is set for inverse convention.
            message[11] = (byte) (params.isInverseConvention() ? 2 : 0);
            message[12] = (byte) params.getGuardTime();
            message[13] = (byte) params.getT0Parameters().getWaitingInteger();
        } else {
            message[1] = 0x07;        // dwLength
            message[2] = 0x00;
            message[3] = 0x00;
            message[4] = 0x00;
            message[7] = 0x01;        // bProtocolNum
            // 0x10 is the base value. Bit 1 marks inverse convention, and the checksum type is
            // ORed into the low bits.
            message[11] = (byte) ((params.isInverseConvention() ? 0x12 : 0x10) | params.getT1Parameters().getChecksumType());
            message[12] = (byte) params.getGuardTime();
            // The block waiting integer goes in the high nibble and the character waiting integer
            // in the low nibble. BWI 4 with CWI 13 gives 0x4D.
            message[13] = (byte) ((params.getT1Parameters().getBlockWaitingInteger() << 4) | params.getT1Parameters().getCharacterWaitingInteger());
            message[15] = (byte) params.getT1Parameters().getIfsc();
            message[16] = 0x00;
        }

        try {
            sendAndReceive(message, 0xB2, slot, timeout);
        } catch (final CardTimeoutException e) {
            throw new TimeoutException("The card operation timed out.");
        }
    }

    /**
     * Exchanges a block of data with the card.
     *
     * @param slot    The slot number.
     * @param data    The data.
     * @param timeout The timeout.
     * @return the response.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     */
    public final byte[] exchangeData(final int slot, final byte[] data, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity {
        byte[] response = null;
        final byte[] message = new byte[10 + data.length];

        message[0] = (byte) 0xAB;    // bMessageType
        message[1] = (byte) data.length;    // dwLength
        message[2] = (byte) (data.length >> 8);
        message[3] = (byte) (data.length >> 16);
        message[4] = (byte) (data.length >>> 24);
        message[5] = (byte) slot;    // bSlot
        message[6] = (byte) sequence;    // bSeq
        message[7] = 0x00;        // abRFU
        message[8] = 0x00;
        message[9] = 0x00;

        System.arraycopy(data, 0, message, 10, data.length);

        try {
            response = sendAndReceive(message, 0xB3, slot, timeout);
        } catch (final CardRemovedException e) {
            return null;
        } catch (final CardTimeoutException e) {
            return null;
        }

        // Remove the CCID header
        final int length = response.length - 10;
        if (length > 0) {
            final byte[] data2 = new byte[length];
            System.arraycopy(response, 10, data2, 0, length);
            return data2;
        } else {
            return null;
        }
    }

    /**
     * Notifies the channel of an available response.
     *
     * @param response The response.
     */
    public final void deliverResponse(final byte[] response) {
        // Incoming frames carry three leading bytes before the CCID message, so the message type
        // is at index 3. Other types are ignored and wake no waiter.
        switch (response[3] & 0xFF) {
            case 0xB0:
            case 0xB1:
            case 0xB2:
            case 0xB3:
                synchronized (lock) {
                    // Both fields are set under the lock before notifyAll, so the waiter sees the
                    // response together with the flag.
                    this.response = response;
                    this.responseReady = true;
                    lock.notifyAll();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends a request and waits for the response.
     *
     * @param data      The request.
     * @param responseT The expected response type.
     * @param slot      The expected slot number.
     * @param timeout   The timeout to wait for the response.
     * @return the response.
     * @throws QueueFullException
     * @throws TimeoutException
     * @throws BaseActivity
     * @throws CardRemovedException
     * @throws CardTimeoutException
     */
    private byte[] sendAndReceive(final byte[] data, final int responseT, final int slot, final int timeout)
            throws QueueFullException, TimeoutException, BaseActivity, CardRemovedException, CardTimeoutException {
        byte[] response = null;
        int status = STATUS_TIME_EXTENSION;
        int counter = 0;

        // bSeq is a single byte, so it wraps from 255 back to 0.
        sequence++;
        if (sequence > 255) sequence = 0;

        // Any response delivered earlier is discarded, so only a reply to this request is taken.
        responseReady = false;
        if (!requestQueue.sendFrame(data)) {
            throw new QueueFullException("The request queue is full.");
        }

        // A time-extension reply means waiting again, up to 10 replies. After the tenth, that
        // reply is returned as it is.
        while (status == STATUS_TIME_EXTENSION && counter < 10) {
            response = awaitResponse(timeout);

            if (response == null) {
                throw new BaseActivity("The response is null.");
            } else if (response.length < 10) {
                throw new BaseActivity("The response length (" + response.length + ") is less than 10.");
            } else if ((response[0] & 0xFF) != responseT) {
                throw new BaseActivity("The message type (" + Integer.toHexString(response[0] & 0xFF) + ") is not equal to " + Integer.toHexString(responseT) + ".");
            } else if ((response[5] & 0xFF) != slot) {
                throw new BaseActivity("The slot number (" + (response[5] & 0xFF) + ") is not equal to " + slot + ".");
            }

            // This recovers the value that was sent. If 255 was sent, sequence has wrapped to 0,
            // so -1 maps back to 255.
            int seq = sequence - 1;
            if (seq < 0) seq = 255;

            if ((response[6] & 0xFF) != seq) {
                throw new BaseActivity("The sequence number (" + (response[6] & 0xFF) + ") is not equal to " + seq + ".");
            }

            // Bits 0 and 1 represent the card status. Bits 6 and 7 represent
            // the command status.
            int stateRSP = response[7] & 0x03;
            // Bits 6 and 7 give the command status: 1 is failed and 2 is time extension. Any other
            // value ends the loop.
            status = (response[7] >> 6) & 0x03;

            if (status == STATUS_FAILED) {
                final int error = response[8] & 0xFF;

                switch (error) {
                    case 0xFE:
                        // FEh --> Card Absent or Mute
                        // 01b --> Failed
                        if (stateRSP == 2) {
                            throw new CardRemovedException("The card is removed.");
                        } else {
                            throw new CardTimeoutException("The card operation timed out.");
                        }

                    default:
                        throw new BaseActivity("CCID Error: " + Integer.toHexString(error));
                }
            } else if (status == STATUS_TIME_EXTENSION) {
                // Wait for the next block of data.
                counter++;
            }
        }

        return response;
    }

    /**
     * Waits for the response.
     *
     * @param timeout The timeout to wait for the response.
     * @return a byte[] that contains the response
     * @throws TimeoutException
     */
    private byte[] awaitResponse(final int timeout) throws TimeoutException {
        byte[] data = null;

        synchronized (lock) {
            // The wait is skipped when the response already arrived, so an early notify is not
            // lost. A timeout of 0 waits without limit. An interrupt ends the wait and is reported
            // as a timeout if nothing arrived.
            if (!responseReady) {
                try {
                    final long deadline = System.currentTimeMillis() + timeout;
                    long remaining = timeout;
                    while (!responseReady && (timeout == 0 || remaining > 0)) {
                        lock.wait(timeout == 0 ? 0 : remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                } catch (final InterruptedException e) {
                }
            }

            if (responseReady) {
                // The three leading bytes and the last two are removed. A 25-byte frame yields 20
                // bytes starting at index 3. A frame of 5 bytes or fewer yields null.
                final int length = (response.length - 3) - 2;

                if (length > 0) {
                    data = new byte[length];
                    System.arraycopy(response, 3, data, 0, length);
                }

                // The response is consumed here, so the next wait needs a new delivery.
                responseReady = false;
            } else {
                throw new TimeoutException("The operation timed out.");
            }
        }

        return data;
    }
}
