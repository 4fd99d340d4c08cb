package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the TestSuiteRunListener events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersTestSuiteRunListener extends AbstractEventHandlerMetaData implements TestSuiteRunListener {
    public EventHandlersTestSuiteRunListener() {
        addType("TestSuiteRunListener.beforeRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestSuiteRunListener.afterRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestSuiteRunListener.beforeTestCase", new String[]{"testRunner", "runContext", "testCase", "log"},
                new String[]{TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), TestCase.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestSuiteRunListener.afterTestCase", new String[]{"testRunner", "runContext", "testCaseRunner", "log"},
                new String[]{TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), TestCaseRunner.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestSuite(), params, "TestSuiteRunListener.beforeRun");
    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestSuite(), params, "TestSuiteRunListener.afterRun");
    }

    @Override
    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testCase", testCase);
        invokeHandlers(testRunner.getTestSuite(), params, "TestSuiteRunListener.beforeTestCase");
    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testCaseRunner", testCaseRunner);
        invokeHandlers(testRunner.getTestSuite(), params, "TestSuiteRunListener.afterTestCase");
    }
}
