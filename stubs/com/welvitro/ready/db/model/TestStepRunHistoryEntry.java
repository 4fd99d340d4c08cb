package com.welvitro.ready.db.model;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the history of one
 * test step run (or one request of a security scan), with its messages and request and response
 * content. Built with {@link Builder}.
 */
public class TestStepRunHistoryEntry {
    private Long id;
    private String executionId;
    private String testStepId;
    private String testStepName;
    private String iconPath;
    private String testCaseId;
    private String testCaseName;
    private String testSuiteName;
    private long timeStamp;
    private long duration;
    private String status;
    private String environment;
    private final List<String> messages = new ArrayList<>();
    private final List<String> messageTypes = new ArrayList<>();
    private byte[] requestContent;
    private byte[] responseContent;
    private StringToStringsMap requestHeaders;
    private StringToStringsMap responseHeaders;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getTestCaseId() {
        return testCaseId;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public String getTestSuiteName() {
        return testSuiteName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }

    public String getEnvironment() {
        return environment;
    }

    public List<String> getMessages() {
        return messages;
    }

    /** The type of each message, in the order of {@link #getMessages()}; null where none was given. */
    public List<String> getMessageTypes() {
        return messageTypes;
    }

    public byte[] getRequestContent() {
        return requestContent;
    }

    public byte[] getResponseContent() {
        return responseContent;
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public static class Builder {
        private final TestStepRunHistoryEntry entry = new TestStepRunHistoryEntry();

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder withExecutionId(String executionId) {
            entry.executionId = executionId;
            return this;
        }

        public Builder withTestStepId(String testStepId) {
            entry.testStepId = testStepId;
            return this;
        }

        public Builder withTestStepName(String testStepName) {
            entry.testStepName = testStepName;
            return this;
        }

        public Builder withIconPath(String iconPath) {
            entry.iconPath = iconPath;
            return this;
        }

        public Builder withTestCaseId(String testCaseId) {
            entry.testCaseId = testCaseId;
            return this;
        }

        public Builder withTestCaseName(String testCaseName) {
            entry.testCaseName = testCaseName;
            return this;
        }

        public Builder withTestSuiteName(String testSuiteName) {
            entry.testSuiteName = testSuiteName;
            return this;
        }

        public Builder withTimeStamp(long timeStamp) {
            entry.timeStamp = timeStamp;
            return this;
        }

        public Builder withDuration(long duration) {
            entry.duration = duration;
            return this;
        }

        public Builder withStatus(String status) {
            entry.status = status;
            return this;
        }

        public Builder withEnvironment(String environment) {
            entry.environment = environment;
            return this;
        }

        public Builder withMessage(String message) {
            return withMessage(message, null);
        }

        public Builder withMessage(String message, String type) {
            entry.messages.add(message);
            entry.messageTypes.add(type);
            return this;
        }

        public Builder withRequestContent(byte[] requestContent) {
            entry.requestContent = requestContent;
            return this;
        }

        public Builder withResponseContent(byte[] responseContent) {
            entry.responseContent = responseContent;
            return this;
        }

        public Builder withRequestHeaders(StringToStringsMap requestHeaders) {
            entry.requestHeaders = requestHeaders;
            return this;
        }

        public Builder withResponseHeaders(StringToStringsMap responseHeaders) {
            entry.responseHeaders = responseHeaders;
            return this;
        }

        public TestStepRunHistoryEntry build() {
            return entry;
        }
    }
}
