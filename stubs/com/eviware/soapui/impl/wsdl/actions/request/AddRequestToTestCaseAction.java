/*
 * Adds the request as a step of the test case picked for its project, numbering the step name only
 * when it clashes; no pick adds nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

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

    /** Inserts a SOAP request step holding the request (-1 appends), named after the request, and selects it. */
    @Override
    public boolean addRequest(TestCase testCase, WsdlRequest request, int position) {
        WsdlTestCase wsdlTestCase = (WsdlTestCase) testCase;
        String name = ModelItemNamer.createName(request.getName(), wsdlTestCase.getTestStepList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
        WsdlTestStep step = wsdlTestCase.insertTestStep(WsdlTestRequestStepFactory.createConfig(request, name), position);
        if (step != null) {
            UISupport.select(step);
        }
        return step != null;
    }
}
