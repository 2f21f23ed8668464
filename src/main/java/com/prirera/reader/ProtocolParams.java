package com.prirera.reader;

/**
 * The card session: the answer-to-reset (ISO/IEC 7816-3) of the card, the protocols it offers, the
 * parameters chosen from it and the protocol in use. Loading an answer-to-reset moves the slot to
 * the negotiable state, or to the specific state when TA2 names the protocol.
 */
final class ProtocolParams {
    /**
     * The T=0 protocol bit.
     */
    private static final int T0 = AudioCardReader.PROTOCOL_T0;

    /**
     * The T=1 protocol bit.
     */
    private static final int T1 = AudioCardReader.PROTOCOL_T1;

    /**
     * The reader slot.
     */
    private final SettingEvent slot;

    /**
     * The parameters of the session; the same instance for the whole life of the session.
     */
    private final CardParams cardParams = new CardParams();

    /**
     * The T=0 parameters.
     */
    private final T0Parameters t0Parameters = new T0Parameters();

    /**
     * The T=1 parameters.
     */
    private final T1Parameters t1Parameters = new T1Parameters();

    /**
     * The answer-to-reset.
     */
    private byte[] atr;

    /**
     * The protocols offered by the card.
     */
    private int supportedProtocols;

    /**
     * The protocol in use, or PROTOCOL_UNDEFINED.
     */
    private int protocol;

    /**
     * The protocol named by TA2, or 0.
     */
    private int specificProtocol;

    /**
     * Whether the card uses the inverse convention.
     */
    private boolean inverseConvention;

    /**
     * The Fi and Di indexes of TA1.
     */
    private int cardFiIndex = 1;
    private int cardDiIndex = 1;

    /**
     * The chosen Fi and Di indexes.
     */
    private int fiIndex = 1;
    private int diIndex = 1;

    /**
     * The extra guard time of TC1.
     */
    private int guardTime;

    /**
     * The waiting time.
     */
    private int waitTime;

    public ProtocolParams(final SettingEvent slot) {
        this.slot = slot;
    }

    /**
     * Forgets the card; the CardParams instance is kept.
     */
    public void reset() {
        atr = null;
        supportedProtocols = 0;
        protocol = AudioCardReader.PROTOCOL_UNDEFINED;
        specificProtocol = 0;
        inverseConvention = false;
        cardFiIndex = 1;
        cardDiIndex = 1;
        fiIndex = 1;
        diIndex = 1;
        guardTime = 0;
        waitTime = 0;
        t0Parameters.waitingInteger = 10;
        t1Parameters.ifsc = 32;
        t1Parameters.blockWaitingInteger = 4;
        t1Parameters.characterWaitingInteger = 13;
        t1Parameters.checksumType = 0;
    }

    /**
     * Parses an answer-to-reset.
     *
     * @param answer the answer-to-reset.
     */
    public void load(final byte[] answer) {
        reset();
        atr = answer == null ? new byte[0] : answer.clone();
        if (atr.length < 2) {
            slot.setState(AudioCardReader.STATE_POWERED);
            return;
        }
        inverseConvention = (atr[0] & 0xFF) == 0x3F;
        int index = 1;
        int td = atr[index++] & 0xFF;
        int level = 1;
        boolean first = true;
        while (true) {
            int ta = -1;
            int tb = -1;
            int tc = -1;
            if ((td & 0x10) != 0 && index < atr.length) {
                ta = atr[index++] & 0xFF;
            }
            if ((td & 0x20) != 0 && index < atr.length) {
                tb = atr[index++] & 0xFF;
            }
            if ((td & 0x40) != 0 && index < atr.length) {
                tc = atr[index++] & 0xFF;
            }
            int next = -1;
            if ((td & 0x80) != 0 && index < atr.length) {
                next = atr[index++] & 0xFF;
            }
            int type = first ? -1 : (td & 0x0F);
            if (level == 1) {
                if (ta >= 0) {
                    cardFiIndex = ta >> 4;
                    cardDiIndex = ta & 0x0F;
                }
                if (tc >= 0) {
                    guardTime = tc;
                }
            } else if (level == 2) {
                if (ta >= 0) {
                    specificProtocol = (ta & 0x0F) == 1 ? T1 : T0;
                }
                if (tc >= 0 && type == 0) {
                    t0Parameters.waitingInteger = tc;
                }
            } else if (type == 1) {
                if (ta >= 0) {
                    t1Parameters.ifsc = ta;
                }
                if (tb >= 0) {
                    t1Parameters.blockWaitingInteger = tb >> 4;
                    t1Parameters.characterWaitingInteger = tb & 0x0F;
                }
                if (tc >= 0) {
                    t1Parameters.checksumType = tc & 0x01;
                }
            }
            if (next < 0) {
                break;
            }
            if ((next & 0x0F) == 0) {
                supportedProtocols |= T0;
            } else if ((next & 0x0F) == 1) {
                supportedProtocols |= T1;
            }
            td = next;
            level++;
            first = false;
        }
        if (supportedProtocols == 0) {
            supportedProtocols = T0;
        }
        supportedProtocols &= slot.getProtocols();
        if (specificProtocol != 0) {
            protocol = specificProtocol;
            slot.setState(AudioCardReader.STATE_SPECIFIC);
        } else {
            slot.setState(AudioCardReader.STATE_NEGOTIABLE);
        }
    }

    /**
     * Applies the choice held in the card parameters: Fi index 0 there asks for the default
     * values, anything else for those of the card.
     */
    public void commit() {
        if (cardParams.getFiIndex() == 0 && specificProtocol == 0) {
            fiIndex = 1;
            diIndex = 1;
        } else {
            fiIndex = cardFiIndex;
            diIndex = cardDiIndex;
        }
        cardParams.setDiIndex(diIndex);
        cardParams.setGuardTime(guardTime);
        cardParams.setIfsc(Math.min(t1Parameters.ifsc, slot.getMaxIfsd()));
        cardParams.setProtocol(protocol);
        waitTime = protocol == T1 ? t1Parameters.blockWaitingInteger : t0Parameters.waitingInteger;
        cardParams.setWaitTime(waitTime);
    }

    public int getSupportedProtocols() {
        return supportedProtocols;
    }

    public CardParams getCardParams() {
        return cardParams;
    }

    public void setProtocol(final int protocol) {
        this.protocol = protocol;
        cardParams.setProtocol(protocol);
    }

    public int getProtocol() {
        return protocol;
    }

    public int getActiveProtocol() {
        return protocol;
    }

    public void setDiIndex(final int diIndex) {
        this.diIndex = diIndex;
    }

    public void setWaitTime(final int waitTime) {
        this.waitTime = waitTime;
    }

    public int getFiIndex() {
        return fiIndex;
    }

    public int getDiIndex() {
        return diIndex;
    }

    public boolean isInverseConvention() {
        return inverseConvention;
    }

    public int getGuardTime() {
        return guardTime;
    }

    public byte[] getAtr() {
        return atr;
    }

    public T0Parameters getT0Parameters() {
        return t0Parameters;
    }

    public T1Parameters getT1Parameters() {
        return t1Parameters;
    }

    /**
     * The T=0 parameters.
     */
    static final class T0Parameters {
        private int waitingInteger = 10;

        public int getWaitingInteger() {
            return waitingInteger;
        }
    }

    /**
     * The T=1 parameters.
     */
    static final class T1Parameters {
        private int ifsc = 32;
        private int blockWaitingInteger = 4;
        private int characterWaitingInteger = 13;
        private int checksumType;

        public int getIfsc() {
            return ifsc;
        }

        public int getBlockWaitingInteger() {
            return blockWaitingInteger;
        }

        public int getCharacterWaitingInteger() {
            return characterWaitingInteger;
        }

        public int getChecksumType() {
            return checksumType;
        }
    }
}
