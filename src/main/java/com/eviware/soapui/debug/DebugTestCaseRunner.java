/*
 * Runs a test case like WsdlTestCaseRunner, but before each step it can block the running thread
 * until another thread calls resume. A step pauses when it has an enabled breakpoint whose
 * condition holds, or whenever step-next mode is on. Around each step, the debug listeners
 * collected in fillInTestRunnableListeners get beforeStep and afterStep calls. Errors from those
 * calls are logged and do not stop the run. Only a blocking start is accepted.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

import java.util.Arrays;

import javax.annotation.Nonnull;

public class DebugTestCaseRunner extends WsdlTestCaseRunner {
    private static final MessageSupport messages = MessageSupport.getMessages(DebugTestCaseRunner.class);
    /**
     * Starts empty, so the listener loops do nothing unless the test case is a WsdlTestCasePro.
     */
    private TestRunListener[] testDebugListeners = new TestRunListener[0];
    @Nonnull  private WsdlTestCase testCase;
    /**
     * Set by the running thread in inspect and cleared by resume from another thread; volatile
     * makes the change visible across threads.
     */
    private volatile boolean wait;
    private boolean stepNext;

    public DebugTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        super(testCase, properties);
        this.testCase = testCase;
    }

    @Override
    public TestStepResult runTestStep(TestStep testStep, boolean discard, boolean process) {
        // Listeners see the step before any pause, and the step itself runs only after the runner
        // is resumed.
        beforeStepListeners(testStep);
        if(testStepHasBreakpoint(testStep) || isStepNext()){
            inspect();
        }
        TestStepResult stepResult = super.runTestStep(testStep,discard,process);
        afterStepListeners(stepResult);
        return stepResult;
    }

    private void afterStepListeners(TestStepResult stepResult) {
        for (TestRunListener testDebugListener : testDebugListeners) {
            // A listener is called only if the test case still lists it, so one removed after the
            // run started is skipped.
            if(Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners()).contains(testDebugListener)){
                try {
                    testDebugListener.afterStep(this, (TestCaseRunContext) getRunContext(), stepResult);
                }catch (Throwable e){
                    log.error(messages.get("DebugTestCaseRunner.TestRunListener.Error"), e);
                }
            }
        }
    }

    private void beforeStepListeners(TestStep testStep){
        for (TestRunListener testDebugListener : testDebugListeners) {
            if(Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners()).contains(testDebugListener)){
                try {
                    testDebugListener.beforeStep(this, (TestCaseRunContext) getRunContext(), testStep);
                }catch (Throwable e){
                    log.error(messages.get("DebugTestCaseRunner.TestRunListener.Error"), e);
                }
            }
        }
    }

    @Override
    protected void fillInTestRunnableListeners() {
        super.fillInTestRunnableListeners();
        if(testCase instanceof WsdlTestCasePro){
        testDebugListeners = ((WsdlTestCasePro) testCase).getTestDebugListeners();
        }
    }

    private boolean isStepNext() {
        return stepNext;
    }

    private void inspect(){
        // The flag is raised before suspend, so the wait loop blocks until resume clears it.
        wait = true;
        suspend();
    }

    /**
     * synchronized because wait() needs this object's monitor; the loop re-checks the flag after
     * spurious wakeups, and an interrupt logs and lets the step run.
     */
    private synchronized void suspend() {
        try {
            while (wait)
                wait();
        } catch (InterruptedException e) {
            Logging.logError(e);
        }

    }

    private boolean testStepHasBreakpoint(TestStep testStep){
        if(testStep.isDisabled()){return false;}
        if(testStep.getTestCase() instanceof WsdlTestCasePro){
            BreakPoints breakPoints = ((WsdlTestCasePro)testStep.getTestCase()).getBreakPoints();

            // Both checks must pass: with no condition, shouldBreakAt returns true and the enabled
            // state decides alone.
            boolean enabled = breakPoints.hasEnabledBreakPoint(testStep.getId());
            boolean conditional = breakPoints.shouldBreakAt(this, (TestCaseRunContext) getRunContext(), testStep.getId());
            if(conditional && enabled){
                return true;
            }
        }
        else{
            return false;
        }
        return false;
    }

    /**
     * Clears the flag and wakes the waiting thread under the same monitor that suspend waits on.
     */
    public synchronized void resume(){
        wait = false;
        notifyAll();
    }

    public void start(){
        start(true);
    }

    @Override
    public void start(boolean waitUntilFinished) {
        if(waitUntilFinished){
            super.start(waitUntilFinished);
        }
        else {
            // Only the blocking mode is supported, because steps pause inside the run itself.
            throw new IllegalArgumentException(messages.get("DebugTestCaseRunner.RunException.Message"));
        }
    }

    /**
     * While true, every following step pauses before it runs, whatever its breakpoint.
     */
    public void setStepNext(boolean stepNext) {
        this.stepNext = stepNext;
    }

}
