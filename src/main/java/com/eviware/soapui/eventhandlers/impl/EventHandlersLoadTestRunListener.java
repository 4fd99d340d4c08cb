/*
 * Forwards load test lifecycle callbacks to configured event handlers. The constructor declares
 * eight handler types, each listing the parameter names a handler receives and their class names
 * in the same order. Every callback builds a named map of its arguments under exactly those names
 * and calls invokeHandlers with the runner's load test as the scope. Load-test-level events carry
 * only loadTestRunner and context. Test case events add the inner testRunner and runContext, and
 * step events also add the step or its result.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

public class EventHandlersLoadTestRunListener extends AbstractEventHandlerMetaData implements LoadTestRunListener {

    /**
     * Names and class names match by position. For example, in afterTestStep the fifth name,
     * testStepResult, pairs with TestStepResult. Adding a parameter to a callback means appending
     * it to both arrays and putting the same key into params.
     */
    public EventHandlersLoadTestRunListener() {
        // "log" ends every list, but no callback in this class puts it into params.
        addType("LoadTestRunListener.afterLoadTest", new String[]{"loadTestRunner", "context", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.afterTestCase", new String[]{"loadTestRunner", "context", "testRunner",
                        "runContext", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.afterTestStep", new String[]{"loadTestRunner", "context", "testRunner",
                        "runContext", "testStepResult", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStepResult.class.getName(),
                        "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.beforeLoadTest", new String[]{"loadTestRunner", "context", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.beforeTestCase", new String[]{"loadTestRunner", "context", "testRunner",
                        "runContext", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.beforeTestStep", new String[]{"loadTestRunner", "context", "testRunner",
                        "runContext", "testStep", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStep.class.getName(),
                        "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.loadTestStarted", new String[]{"loadTestRunner", "context", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        "org.apache.logging.log4j.Logger"});
        addType("LoadTestRunListener.loadTestStopped", new String[]{"loadTestRunner", "context", "log"},
                new String[]{LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(),
                        "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void afterLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
        // The keys here are the two names declared for afterLoadTest in the constructor; the
        // insertion order differs from the declared order.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        // The scope is the load test returned by the runner, and the array returned by
        // invokeHandlers is discarded.
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.afterLoadTest");
    }

    @Override
    public void afterTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
                              TestCaseRunContext runContext) {
        // Test case events carry both the outer loadTestRunner and context and the inner
        // testRunner and runContext for the single test case run that just finished.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.afterTestCase");
    }

    @Override
    public void afterTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
                              TestCaseRunContext runContext, TestStepResult testStepResult) {
        // Uses the same four keys as afterTestCase, plus testStepResult holding the outcome of the
        // step just executed.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testStepResult", testStepResult);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.afterTestStep");
    }

    @Override
    public void beforeLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
        // Has the same two-entry shape as afterLoadTest and is scoped to the same load test, so
        // both handler types see the same runner and context objects.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.beforeLoadTest");
    }

    @Override
    public void beforeTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
                               TestCaseRunContext runContext) {
        // Mirrors afterTestCase key for key; only the type name passed to invokeHandlers differs.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.beforeTestCase");
    }

    @Override
    public void beforeTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
                               TestCaseRunContext runContext, TestStep testStep) {
        // Puts the step about to run under testStep, where afterTestStep puts its result under
        // testStepResult instead.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        params.put("testRunner", testRunner);
        params.put("runContext", runContext);
        params.put("testStep", testStep);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.beforeTestStep");
    }

    @Override
    public void loadTestStarted(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
        // Uses the same two keys as beforeLoadTest, dispatched under the loadTestStarted type
        // name.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.loadTestStarted");
    }

    @Override
    public void loadTestStopped(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
        // Uses the same two keys as loadTestStarted, dispatched under the loadTestStopped type
        // name; the result is ignored as in every callback here.
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("loadTestRunner", loadTestRunner);
        invokeHandlers(loadTestRunner.getLoadTest(), params, "LoadTestRunListener.loadTestStopped");
    }

}
