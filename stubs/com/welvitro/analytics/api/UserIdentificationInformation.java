package com.welvitro.analytics.api;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface UserIdentificationInformation {
    String getUserId();
}
