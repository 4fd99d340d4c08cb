package com.eviware.soapui.security.log;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityTestLogItem {
}
