package com.eviware.soapui.support.log;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JLogList {
}
