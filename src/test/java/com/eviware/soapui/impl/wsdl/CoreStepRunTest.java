/*
 * Runs a test case with one Groovy step and a project event handler, in that order. The handler
 * runs at TestRunListener.beforeRun and puts the test case name into the run context as handled.
 * The script then copies it to step and returns 6 * 7. The test reads the result from the step's
 * messages and its result property, the copied name from the run context, and a single run from
 * the history.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A test case with a Groovy script step, in a project without environments: the script runs through
 * the program's script engine, the project's event handler runs at its event, and the run is read
 * back from the test history.
 */
class CoreStepRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void scriptStepRunsWithItsEventHandlerAndLeavesItsRunInTheHistory() throws Exception {
        WsdlProjectPro project = Program.newProject("Scripts");
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Sums");
        WsdlGroovyScriptTestStep step = assertInstanceOf(WsdlGroovyScriptTestStep.class,
                testCase.addTestStep("groovy", "Sum"));
        step.setScript("context.setProperty('step', context.getProperty('handled')); 6 * 7");
        project.addEventHandler("TestRunListener.beforeRun", "runContext.setProperty('handled', testRunner.testCase.name)");

        WsdlTestCaseRunner runner = testCase.run(null, false);

        // The runner's reason is shown if the run didn't finish.
        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), runner.getReason());
        assertTrue(Arrays.asList(runner.getResults().get(0).getMessages()).contains("Script-result: 42"));
        assertEquals("42", step.getPropertyValue("result"));
        // Sums arriving under step shows the handler ran before the script.
        assertEquals("Sums", runner.getRunContext().getProperty("step"));

        // The history provider is taken from the program's injector.
        LatestRunsProvider runs = ReadyApiServiceLocator.getInstance().getInjector().getInstance(LatestRunsProvider.class);
        Collection<TestCaseRun> history = runs.getRuns(testCase, false, true).getTestRuns();
        // Exactly one run is recorded, and its first step run belongs to Sum.
        assertEquals(1, history.size());
        assertEquals("Sum", history.iterator().next().getTestStepRuns().get(0).getModelItem().getName());
    }
}
