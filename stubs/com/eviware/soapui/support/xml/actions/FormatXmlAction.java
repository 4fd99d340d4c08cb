package com.eviware.soapui.support.xml.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FormatXmlAction {
}
