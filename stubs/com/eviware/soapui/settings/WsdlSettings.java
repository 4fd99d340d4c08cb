package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlSettings {
}
