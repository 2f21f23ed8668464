package com.prirera.reader;

/**
 * The reader slot: its CCID class descriptor values and the current card state.
 */
final class SettingEvent {
    /**
     * The supported protocols (bit 0 T=0, bit 1 T=1).
     */
    private final int protocols;

    /**
     * The highest slot index.
     */
    private final int maxSlotIndex;

    /**
     * The default clock in kHz.
     */
    private final int defaultClock;

    /**
     * The maximum clock in kHz.
     */
    private final int maxClock;

    /**
     * The default data rate in bps.
     */
    private final int defaultDataRate;

    /**
     * The maximum data rate in bps.
     */
    private final int maxDataRate;

    /**
     * The maximum IFSD.
     */
    private final int maxIfsd;

    /**
     * The card state (AudioCardReader.STATE_*).
     */
    private int state;

    public SettingEvent(final int protocols, final int maxSlotIndex, final int defaultClock, final int maxClock,
            final int defaultDataRate, final int maxDataRate, final int maxIfsd) {
        this.protocols = protocols;
        this.maxSlotIndex = maxSlotIndex;
        this.defaultClock = defaultClock;
        this.maxClock = maxClock;
        this.defaultDataRate = defaultDataRate;
        this.maxDataRate = maxDataRate;
        this.maxIfsd = maxIfsd;
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public int getProtocols() {
        return protocols;
    }

    public int getMaxSlotIndex() {
        return maxSlotIndex;
    }

    public int getDefaultClock() {
        return defaultClock;
    }

    public int getMaxClock() {
        return maxClock;
    }

    public int getDefaultDataRate() {
        return defaultDataRate;
    }

    public int getMaxDataRate() {
        return maxDataRate;
    }

    public int getMaxIfsd() {
        return maxIfsd;
    }
}
