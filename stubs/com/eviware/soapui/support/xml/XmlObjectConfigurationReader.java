package com.eviware.soapui.support.xml;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlObjectConfigurationReader {
}
