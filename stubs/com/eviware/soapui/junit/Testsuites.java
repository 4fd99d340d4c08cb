package com.eviware.soapui.junit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Testsuites {
}
