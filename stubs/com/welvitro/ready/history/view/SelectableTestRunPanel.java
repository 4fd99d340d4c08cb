package com.welvitro.ready.history.view;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SelectableTestRunPanel {
    private boolean transactionLogActive;

    public void setTransactionLogActive(boolean transactionLogActive) {
        this.transactionLogActive = transactionLogActive;
    }
}
