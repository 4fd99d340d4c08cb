package com.eviware.soapui.ready;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: marks a view shown
 * in place of one that needs a licence.
 */
public interface Unlicensed {
}
