package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.XPathReference;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An XPath reference of a model item (an assertion, a transfer...) under refactoring.
 */
public class XPathReferenceForRefactoring implements XPathForRefactoring {
    private final XPathReference reference;
    private final Operation operation;
    private final boolean isRequest;
    private boolean hasSetXPath;

    public XPathReferenceForRefactoring(XPathReference reference, Operation operation, boolean isRequest) {
        this.reference = reference;
        this.operation = operation;
        this.isRequest = isRequest;
    }

    @Override
    public String getLabel() {
        return reference.getLabel();
    }

    @Override
    public String getXPath() {
        return reference.getXPath();
    }

    @Override
    public void setXPath(String xpath) {
        hasSetXPath = true;
        reference.setXPath(xpath);
    }

    @Override
    public boolean isRequest() {
        return isRequest;
    }

    @Override
    public Operation getOperation() {
        return operation;
    }

    @Override
    public void update() {
        if (hasSetXPath) {
            reference.update();
        }
    }

    @Override
    public String toString() {
        return "XPathForRefactoring: " + getLabel();
    }
}
