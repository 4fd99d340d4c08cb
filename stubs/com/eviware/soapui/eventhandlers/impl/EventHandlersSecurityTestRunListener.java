package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the SecurityTestRunListener events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersSecurityTestRunListener extends AbstractEventHandlerMetaData implements SecurityTestRunListener {
    public EventHandlersSecurityTestRunListener() {
        addType("SecurityTestRunListener.beforeRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SecurityTestRunListener.afterRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SecurityTestRunListener.beforeStep", new String[]{"testRunner", "runContext", "testStepResult", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), TestStepResult.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SecurityTestRunListener.afterStep", new String[]{"testRunner", "runContext", "result", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityTestStepResult.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SecurityTestRunListener.beforeSecurityScan", new String[]{"testRunner", "runContext", "securityScan", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityScan.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("SecurityTestRunListener.afterSecurityScan", new String[]{"testRunner", "runContext", "securityScanResult", "log"},
                new String[]{TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityScanResult.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.beforeRun");
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.afterRun");
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult testStepResult) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testStepResult", testStepResult);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.beforeStep");
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("result", result);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.afterStep");
    }

    @Override
    public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan securityScan) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("securityScan", securityScan);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.beforeSecurityScan");
    }

    @Override
    public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanResult securityScanResult) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("securityScanResult", securityScanResult);
        invokeHandlers(testRunner.getTestCase(), params, "SecurityTestRunListener.afterSecurityScan");
    }
}
