package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddRequestToTestCaseAction extends AbstractAddRequestToTestCaseAction<WsdlRequest> {
    public static final String SOAPUI_ACTION_ID = "AddRequestToTestCaseAction";

    public AddRequestToTestCaseAction() {
        super("Add to TestCase", "Adds this request to a TestCase");
    }

    @Override
    public void perform(WsdlRequest request, Object param) {
        WsdlTestCase testCase = getTargetTestCase(request.getOperation().getInterface().getProject());
        if (testCase != null) {
            addRequest(testCase, request, -1);
        }
    }

    /** Building a request step from the request is the host's; nothing is added here. */
    @Override
    public boolean addRequest(TestCase testCase, WsdlRequest request, int position) {
        return false;
    }
}
