package com.eviware.soapui.plugins.zephyr.utils;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JwtGenerator {
}
