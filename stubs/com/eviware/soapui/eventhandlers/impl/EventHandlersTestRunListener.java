package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the TestRunListener events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersTestRunListener extends AbstractEventHandlerMetaData implements TestRunListener {
    public EventHandlersTestRunListener() {
        addType("TestRunListener.beforeRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestRunListener.beforeStep", new String[]{"testRunner", "runContext", "testStep", "log"},
                new String[]{TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStep.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestRunListener.afterStep", new String[]{"testRunner", "runContext", "result", "log"},
                new String[]{TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStepResult.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("TestRunListener.afterRun", new String[]{"testRunner", "runContext", "log"},
                new String[]{TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestCase(), params, "TestRunListener.beforeRun");
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testStep", testStep);
        invokeHandlers(testRunner.getTestCase(), params, "TestRunListener.beforeStep");
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("result", result);
        invokeHandlers(testRunner.getTestCase(), params, "TestRunListener.afterStep");
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(testRunner.getTestCase(), params, "TestRunListener.afterRun");
    }
}
