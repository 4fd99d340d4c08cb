package com.eviware.soapui.support.editor.views.xml.outline.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlObjectTreeHeaderRenderer {
}
