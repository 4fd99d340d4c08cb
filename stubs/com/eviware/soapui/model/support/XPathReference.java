package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A place in the model
 * that holds an XPath into some message, so that refactoring can rewrite it.
 */
public interface XPathReference {
    String getLabel();

    String getXPath();

    void setXPath(String xpath);

    ModelItem getModelItem();

    Operation getOperation();

    boolean isRequest();

    void update();
}
