package com.prirera.reader;

/**
 * The session parameters.
 *
 */
final class CardParams {
    /**
     * The parameter fi.
     */
    private int fiIndex;

    /**
     * The parameter di.
     */
    private int diIndex;

    /**
     * The parameter wt.
     */
    private int waitTime;

    /**
     * The parameter ifsc.
     */
    private int ifsc;

    /**
     * The selected protocol.
     */
    private int protocol;

    /**
     * The guard time.
     */
    private int guardTime;

    /**
     * Resets the parameters.
     */
    public final void reset() {
        // Every field returns to 0, matching a freshly created instance.
        fiIndex = 0;
        diIndex = 0;
        waitTime = 0;
        ifsc = 0;
        protocol = 0;
        guardTime = 0;
    }

    /**
     * Gets the parameter fi.
     *
     * @return an integer representing the fi.
     */
    public final int getFiIndex() {
        return fiIndex;
    }

    /**
     * Sets the parameter fi.
     *
     * @param fiIndex An integer to be used for fi.
     */
    public final void setFiIndex(final int fiIndex) {
        // The setters store any int unchecked, so range checks are left to callers.
        this.fiIndex = fiIndex;
    }

    /**
     * Gets the parameter di.
     *
     * @return an integer representing the diIndex
     */
    public final int getDiIndex() {
        return diIndex;
    }

    /**
     * Sets the parameter di.
     *
     * @param diIndex an integer to be used for the di.
     */
    public final void setDiIndex(final int diIndex) {
        this.diIndex = diIndex;
    }

    /**
     * Decrements the parameter di.
     */
    public final void decrementDiIndex() {
        // There is no lower bound, so repeated calls can make the value negative.
        diIndex--;
    }

    /**
     * Gets the parameter wt.
     *
     * @return an integer representing the wait time
     */
    public final int getWaitTime() {
        return waitTime;
    }

    /**
     * Sets the parameter wt.
     *
     * @param waitTime An integer to be used for the wait time
     */
    public final void setWaitTime(final int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Decrements the parameter wt.
     */
    public final void decrementWaitTime() {
        // There is no lower bound, so calling this at 0 yields -1.
        waitTime--;
    }

    /**
     * Gets the parameter ifsc.
     *
     * @return an integer representing the interface file size class.
     */
    public final int getIfsc() {
        return ifsc;
    }

    /**
     * Sets the parameter ifsc.
     *
     * @param ifsc An integer to be used for the interface file size class
     */
    public final void setIfsc(final int ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * Gets the selected protocol.
     *
     * @return an integer representing the selected protocol.
     */
    public final int getProtocol() {
        return protocol;
    }

    /**
     * Sets the selected protocol.
     *
     * @param protocol An integer representing the selected protocol.
     */
    public final void setProtocol(final int protocol) {
        this.protocol = protocol;
    }

    /**
     * Gets the parameter guard time.
     *
     * @return an integer representing the parsed guard time
     */
    public final int getGuardTime() {
        return guardTime;
    }

    /**
     * Sets the parameter guard time.
     *
     * @param guardTime An integer to be used for the guard time
     */
    public final void setGuardTime(final int guardTime) {
        this.guardTime = guardTime;
    }
}
