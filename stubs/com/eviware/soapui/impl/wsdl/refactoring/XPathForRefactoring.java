package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An XPath in the project that a definition refactoring may rewrite.
 */
public interface XPathForRefactoring {
    String getLabel();

    String getXPath();

    void setXPath(String xpath);

    boolean isRequest();

    Operation getOperation();

    /** Writes a changed XPath back to where it came from. */
    void update();
}
