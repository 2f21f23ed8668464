package com.prirera.reader;

/**
 * A simple bit decoder that turns sampled input levels into bytes.
 */
class BitDecoder {
    /**
     * The decoder state enumeration.
     */
    enum DecodeState {
        STARTBIT,
        SAMEBIT,
        NEXTBIT,
        STOPBIT,
        STARTBIT_FALL,
        DECODE
    }

    /**
     * sample counter, reset at a potential start bit
     */
    private int sampleCount;
    /**
     * on which sample did last bit occur
     */
    private int lastEdge;
    /**
     * last state of the input plane
     */
    private int lastBit;
    /**
     * running parity
     */
    private int parity;
    /**
     * number of bits received
     */
    private int bitCount;
    /**
     * current value of the shift register
     */
    private int shiftValue;
    /**
     * Current state of the decoder
     */
    private DecodeState state = DecodeState.STARTBIT;

    /**
     * Processes the next bit.
     *
     * @param nextBit the next input bit.
     * @return an integer representing the parsed data, or {@code null} if no
     * complete byte has been received.
     */
    public final Integer decode(final int nextBit) {
        // Called once per sample. The state machine only moves on a level change, so most calls
        // just count samples and return null.
        Integer result = null;
        sampleCount++;

        if (nextBit != lastBit) // detect edge
        {
            switch (state) {
                case STARTBIT:
                    if ((lastBit == 0) && (nextBit == 1)) {
                        // 0->1: potential startbit
                        state = DecodeState.STARTBIT_FALL; // wait for falling edge
                        // Zeroing the counter makes this rising edge the timing reference, because
                        // lastEdge is set to this 0 below.
                        sampleCount = 0; // falling edge is next ref.
                    }
                    break;

                case STARTBIT_FALL: // wait for falling edge
                    int ld = sampleCount - lastEdge;

                    // A bit must last 13 to 23 samples. Edges 18 samples apart pass; edges 12 or
                    // 24 apart drop back to waiting for a start bit.
                    if ((12 < ld) && (ld < 24)) // edge distance within the expected bit time
                    {
                        // ok, now start receiving
                        bitCount = 0; // no bit.
                        parity = 0; // init parity
                        shiftValue = 0; // nothing yet
                        state = DecodeState.DECODE;
                    } else {
                        // oops, lost the signal
                        state = DecodeState.STARTBIT;
                    }
                    break;

                case DECODE:
                    ld = sampleCount - lastEdge;

                    if ((12 < ld) && (ld < 24)) {
                        if (bitCount < 8) {
                            // Each bit enters at bit 7 and shifts right, so after eight bits the
                            // first one received sits in bit 0. Bits 1,0,0,0,0,0,0,0 give 0x01.
                            shiftValue = (shiftValue >> 1) + (nextBit << 7); // data bits; LSB received first
                            bitCount++;
                            // parity counts the received ones. The parity bit must equal that
                            // count modulo 2, or the frame is discarded.
                            parity += nextBit; // update parity
                        } else if (bitCount == 8) {
                            // parity bit
                            if (nextBit != (parity & 1)) {
                                state = DecodeState.STARTBIT; // restart;
                            } else {
                                bitCount++;
                            }
                        } else {
                            // stop bit
                            if (nextBit == 1) {
                                // A byte is returned only when the stop bit is 1; otherwise it is
                                // dropped without notice.
                                result = shiftValue;
                            }
                            state = DecodeState.STARTBIT; // restart
                        }
                    } else if (ld >= 24) {
                        state = DecodeState.STARTBIT; // called it a day, go home
                    } else {
                        // too short... wait for next edge
                        lastBit = nextBit;
                        return null;
                    }
                default:
                    break;
            }

            lastEdge = sampleCount;
        }

        lastBit = nextBit;
        return result;
    }
}
