package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AbstractAddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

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

    /** Inserts a REST request step holding the request (-1 appends), named after the request, and selects it. */
    @Override
    public boolean addRequest(TestCase testCase, RestRequest request, int position) {
        WsdlTestCase wsdlTestCase = (WsdlTestCase) testCase;
        String name = ModelItemNamer.createName(request.getName(), wsdlTestCase.getTestStepList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
        WsdlTestStep step = wsdlTestCase.insertTestStep(RestRequestStepFactory.createConfig(request, name), position);
        if (step != null) {
            UISupport.select(step);
        }
        return step != null;
    }
}
