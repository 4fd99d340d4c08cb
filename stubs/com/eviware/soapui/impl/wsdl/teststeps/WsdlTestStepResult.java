package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;

import javax.swing.Action;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of one run of a test step: status, messages, error, timing and size as the step sets them.
 */
public class WsdlTestStepResult implements TestStepResult {
    private final WsdlTestStep testStep;
    private final List<String> messages = new ArrayList<>();
    private Throwable error;
    private TestStepStatus status = TestStepStatus.UNKNOWN;
    private long timeTaken;
    private long timeStamp;
    private long startTime;
    private long size;
    private boolean discarded;
    private DefaultActionList actionList;

    public WsdlTestStepResult(WsdlTestStep testStep) {
        this.testStep = testStep;
        this.timeStamp = System.currentTimeMillis();
    }

    public TestStepStatus getStatus() {
        return status;
    }

    public void setStatus(TestStepStatus status) {
        this.status = status;
    }

    public TestStep getTestStep() {
        return testStep;
    }

    public ActionList getActions() {
        if (actionList == null) {
            actionList = new DefaultActionList(testStep == null ? null : testStep.getName());
        }
        return actionList;
    }

    public void addAction(Action action, boolean isDefault) {
        DefaultActionList list = (DefaultActionList) getActions();
        list.addAction(action);
        if (isDefault) {
            list.setDefaultAction(action);
        }
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public String[] getMessages() {
        return messages.toArray(new String[0]);
    }

    public List<String> getMessageList() {
        return Collections.unmodifiableList(messages);
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public void addMessages(String[] messages) {
        if (messages != null) {
            Collections.addAll(this.messages, messages);
        }
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void startTimer() {
        startTime = System.nanoTime();
        timeStamp = System.currentTimeMillis();
    }

    public void stopTimer() {
        timeTaken = (System.nanoTime() - startTime) / 1_000_000;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void writeTo(PrintWriter writer) {
        writer.println("Status: " + status);
        writer.println("Time Taken: " + timeTaken);
        writer.println("Size: " + size);
        writer.println("Timestamp: " + new java.util.Date(timeStamp));
        writer.println("TestStep: " + (testStep == null ? "-" : testStep.getName()));
        if (error != null) {
            writer.println("Error:" + error);
        }
        for (String message : messages) {
            writer.println("Message: " + message);
        }
    }

    public void discard() {
        discarded = true;
    }

    public boolean isDiscarded() {
        return discarded;
    }
}
