package com.eviware.soapui.model.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface XPathReferenceContainer {
    XPathReference[] getXPathReferences();
}
