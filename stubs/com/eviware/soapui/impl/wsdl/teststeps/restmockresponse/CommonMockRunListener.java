package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.wsdl.teststeps.MockResponseTestStep;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Lets a mock response step wait for the request its mock service receives.
 */
public class CommonMockRunListener implements MockRunListener {
    private final MockResponseTestStep<?> testStep;
    private MockResult lastResult;
    private boolean waiting;
    private boolean canceled;

    public CommonMockRunListener(MockResponseTestStep<?> testStep) {
        this.testStep = testStep;
    }

    public MockResponseTestStep<?> getTestStep() {
        return testStep;
    }

    public synchronized void waitForRequest(long timeout) throws InterruptedException {
        waiting = true;
        long end = System.currentTimeMillis() + timeout;
        while (waiting && !canceled && lastResult == null) {
            long left = end - System.currentTimeMillis();
            if (timeout > 0 && left <= 0) {
                break;
            }
            wait(timeout > 0 ? left : 0);
        }
        waiting = false;
    }

    public synchronized void stopWaiting() {
        waiting = false;
        notifyAll();
    }

    public synchronized void cancel() {
        canceled = true;
        stopWaiting();
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized boolean isWaiting() {
        return waiting;
    }

    public synchronized void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public synchronized MockResult getLastResult() {
        return lastResult;
    }

    public synchronized void setLastResult(MockResult lastResult) {
        this.lastResult = lastResult;
    }

    public synchronized boolean hasResult() {
        return lastResult != null;
    }
}
