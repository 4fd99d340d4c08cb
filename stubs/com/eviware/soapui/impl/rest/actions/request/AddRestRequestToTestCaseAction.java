package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AbstractAddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Adds a REST request to a test case as a request step.
 */
public class AddRestRequestToTestCaseAction extends AbstractAddRequestToTestCaseAction<RestRequest> {
    public static final String SOAPUI_ACTION_ID = "AddRestRequestToTestCaseAction";

    public AddRestRequestToTestCaseAction() {
        super("Add to TestCase", "Adds this REST request to a TestCase");
    }

    @Override
    public void perform(RestRequest request, Object param) {
        WsdlTestCase testCase = getTargetTestCase(request.getProject());
        if (testCase != null) {
            addRequest(testCase, request, -1);
        }
    }

    /** Building a request step from the request is the host's; nothing is added here. */
    @Override
    public boolean addRequest(TestCase testCase, RestRequest request, int position) {
        return false;
    }
}
