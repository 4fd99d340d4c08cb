package com.eviware.soapui.impl.jwt;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JwtEntry {
}
