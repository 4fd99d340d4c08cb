package com.welvitro.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface JmsConnector {
}
