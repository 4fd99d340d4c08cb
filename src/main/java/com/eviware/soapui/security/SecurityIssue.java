/*
 * Holds the result of one security scan request on one test step, together with context such as
 * endpoint, request method and the parameters the scan changed. All values are set once by the
 * constructor and only read back through getters. getIssueSeverity is the only method that
 * computes anything: it folds the result messages into a single severity.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanResultMessage;

import java.util.Map;

/**
 * Represents potential security issue of single SecurityScan execution on a
 * single TestStep, wraps its result and other interesting contextual data like
 * endpoint and request method.
 *
 */
public class SecurityIssue {
    private String testStepId;
    private String testStepName;
    private final String securityScanName;
    private String securityScanCweId;
    /**
     * The array reference is stored and returned as given, not copied, so changes made through
     * getResultMessages show up here too.
     */
    private final SecurityScanResultMessage[] resultMessages;
    private final String actionPoint;
    private final ScanRequestResponse response;
    /**
     * Stored by reference like the message array; getModifiedParameters returns this same map.
     */
    private final Map<String, String> modifiedParameters;
    private final SecurityResult.ResultStatus status;
    private String endpoint;
    private String requestMethod;

    public SecurityIssue(String testStepId, String testStepName, String securityScanName,
                         String securityScanCweId, SecurityScanResultMessage[] resultMessages, String actionPoint,
                         ScanRequestResponse response, Map<String, String> modifiedParameters,
                         SecurityResult.ResultStatus status, String endpoint, String requestMethod) {

        this.testStepId = testStepId;
        this.testStepName = testStepName;
        this.securityScanName = securityScanName;
        this.securityScanCweId = securityScanCweId;
        this.resultMessages = resultMessages;
        this.actionPoint = actionPoint;
        this.response = response;
        this.modifiedParameters = modifiedParameters;
        this.status = status;
        this.endpoint = endpoint;
        this.requestMethod = requestMethod;
    }

    public String getSecurityScanName() {
        return securityScanName;
    }

    public SecurityScanResultMessage[] getResultMessages() {
        return resultMessages;
    }

    public ScanRequestResponse getResponse() {
        return response;
    }

    public Map<String, String> getModifiedParameters() {
        return modifiedParameters;
    }

    public String getSecurityScanCweId() {
        return securityScanCweId;
    }

    public String getActionPoint() {
        return actionPoint;
    }

    public com.eviware.soapui.security.result.SecurityResult.ResultStatus getStatus() {
        return status;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getTestStepId() {
        return testStepId;
    }

    /**
     * Computes and returns MessageType representing highest-severity identified
     * in associated ResultMessages;
     *
     *
     * @return MessageType representing highest-severity contained in
     * ResultMessages
     */
    public SecurityScanResultMessage.MessageType getIssueSeverity() {
        // Starting from ASSERTION_INFO means an empty message array yields ASSERTION_INFO, and no
        // type declared before it in MessageType can be returned.
        SecurityScanResultMessage.MessageType maxSeverity = SecurityScanResultMessage.MessageType.ASSERTION_INFO;

        // resultMessages must not be null, and each message's getType() is dereferenced, so a null
        // element or null type fails here.
        for (SecurityScanResultMessage resultMessage : resultMessages) {
            // Severity is ranked by enum declaration order: a message type replaces the running
            // maximum only if it is declared later in MessageType than the current one.
            if (resultMessage.getType().ordinal() > maxSeverity.ordinal()) {
                maxSeverity = resultMessage.getType();
            }
        }

        return maxSeverity;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
