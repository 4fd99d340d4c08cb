package com.eviware.soapui.impl.multiconfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Per-assertion counts of passed and failed messages of an event-driven step's last run.
 */
public class AssertionResultsSupport {
    private final ProMultiConfigurationTestStep testStep;
    private final Map<String, AssertionResult> results = new HashMap<>();
    private int selectedMessageAssertionResultIndex = -1;

    public AssertionResultsSupport(ProMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }

    public ProMultiConfigurationTestStep getTestStep() {
        return testStep;
    }

    public AssertionResult getAssertionResult(String assertionId) {
        return results.computeIfAbsent(assertionId, id -> new AssertionResult());
    }

    public void clearAssertionResults() {
        results.clear();
    }

    public int getSelectedMessageAssertionResultIndex() {
        return selectedMessageAssertionResultIndex;
    }

    public void setSelectedMessageAssertionResultIndex(int index) {
        selectedMessageAssertionResultIndex = index;
    }

    public void release() {
        results.clear();
    }

    public static class AssertionResult {
        private int passedMessagesCount;
        private int failedMessagesCount;

        public void addMessageResult(boolean passed) {
            if (passed) {
                passedMessagesCount++;
            } else {
                failedMessagesCount++;
            }
        }

        public int getMessagesCount() {
            return passedMessagesCount + failedMessagesCount;
        }

        public int getPassedMessagesCount() {
            return passedMessagesCount;
        }

        public int getFailedMessagesCount() {
            return failedMessagesCount;
        }
    }
}
