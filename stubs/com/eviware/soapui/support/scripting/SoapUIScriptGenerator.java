package com.eviware.soapui.support.scripting;

import com.eviware.soapui.support.xml.XPathData;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIScriptGenerator {
    String createScriptAssertionForExists(XPathData xpathData);
}
