/*
 * Holds one stored test step response. Builder writes each value straight into its single entry,
 * and build returns that same instance, so later with-calls still change it.
 */
package com.welvitro.ready.db.model.ml;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one stored response
 * of a test step, kept for response learning. Built with {@link Builder}.
 */
public class TestStepLearningRunEntry {
    private Long id;
    private String testStepId;
    private long timeStamp;
    private String status;
    private byte[] responseContent;
    private String contentType;
    private String httpStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getStatus() {
        return status;
    }

    public byte[] getResponseContent() {
        return responseContent;
    }

    public String getContentType() {
        return contentType;
    }

    public String getHttpStatus() {
        return httpStatus;
    }

    public static class Builder {
        private final TestStepLearningRunEntry entry = new TestStepLearningRunEntry();

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder withTestStepId(String testStepId) {
            entry.testStepId = testStepId;
            return this;
        }

        public Builder withTimeStamp(long timeStamp) {
            entry.timeStamp = timeStamp;
            return this;
        }

        public Builder withStatus(String status) {
            entry.status = status;
            return this;
        }

        public Builder withResponseContent(byte[] responseContent) {
            entry.responseContent = responseContent;
            return this;
        }

        public Builder withContentType(String contentType) {
            entry.contentType = contentType;
            return this;
        }

        public Builder withHttpStatus(String httpStatus) {
            entry.httpStatus = httpStatus;
            return this;
        }

        public TestStepLearningRunEntry build() {
            return entry;
        }
    }
}
