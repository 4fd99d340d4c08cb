/*
 * Test-run listener that signals JettyMockEngine, keyed by test case id, when a run starts whose
 * test case holds an enabled mock response step, and again when a run ends. The start signal is
 * sent at most once per run, while the finish signal is sent for every run that has a test case,
 * whether or not a start was sent for it.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.teststeps.MockResponseTestStep;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.JettyMockEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ExternalAccessController extends TestRunListenerAdapter {
    private static final Logger log = LoggerFactory.getLogger(ExternalAccessController.class);

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        TestCase testCase = runContext.getTestCase();
        // A run without a test case sends nothing.
        if (testCase != null) {
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof MockResponseTestStep && !testStep.isDisabled()) {
                    log.debug("Test case {} contains Mock response test steps - allowing external access", testCase.getName());
                    JettyMockEngine.testCaseWithResponseTestStepStarted(testCase.getId());
                    // Stops at the first matching step, so several mock response steps still give
                    // one start signal.
                    break;
                }
            }
        }
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        TestCase testCase = runContext.getTestCase();

        if (testCase != null) {
            log.debug("Test case {} finished - notifying JettyMockRunner", testCase.getName());
            JettyMockEngine.testCaseWithResponseTestStepFinished(testCase.getId());
        }
    }
}
