package com.eviware.soapui.support.walkthrough;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface FeatureStateListener {
    void stateChanged(FeatureState newState);
}
