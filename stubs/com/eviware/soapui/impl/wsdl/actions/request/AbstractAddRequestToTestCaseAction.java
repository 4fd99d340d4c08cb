package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractAddRequestToTestCaseAction<T extends ModelItem> extends AbstractAddToTestCaseAction<T> {
    protected AbstractAddRequestToTestCaseAction(String name, String description) {
        super(name, description);
    }

    public abstract boolean addRequest(TestCase testCase, T request, int position);
}
