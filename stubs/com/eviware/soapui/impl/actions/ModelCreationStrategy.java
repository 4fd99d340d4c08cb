package com.eviware.soapui.impl.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ModelCreationStrategy {
    REUSE_MODEL, CREATE_NEW_MODEL
}
