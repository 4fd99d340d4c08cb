package com.welvitro.ready.history.view;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClientTransactionLogView {
}
