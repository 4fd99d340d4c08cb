package com.eviware.soapui.lifecycle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ApplicationListener {
}
