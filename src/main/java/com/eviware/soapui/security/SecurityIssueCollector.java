/*
 * Counts every security scan request that a security test run completes. For requests whose result
 * status is an alert, it builds a SecurityIssue from the run context, the current scan's request
 * metadata and the request's message exchange. Issues are stored in a multimap keyed by scan name,
 * so one scan can hold many issues in arrival order. Callbacks arrive through
 * afterSecurityScanRequest from the listener adapter base class. clear resets both the issue store
 * and the counter before reuse.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.security.ScanRequestReportData;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.support.SecurityTestRunListenerAdapter;
import com.eviware.soapui.support.types.StringToStringMap;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;

/**
 * Listens to SecurityScanRequest test execution events and collects detected
 * security issues and other relevant contextual data (modified parameters,
 * scan name etc...) into SecurityIssue objects grouped by scan name.
 */
class SecurityIssueCollector extends SecurityTestRunListenerAdapter {

    private ProSecurityTest securityTest;
    /**
     * ArrayListMultimap keeps duplicate entries under a key and preserves insertion order within
     * each key.
     */
    private Multimap<String, SecurityIssue> securityIssues = ArrayListMultimap.create();
    private int scansCount;

    SecurityIssueCollector(ProSecurityTest securityTest) {
        this.securityTest = securityTest;
    }

    public void clear() {
        securityIssues.clear();
        scansCount = 0;
    }

    @Override
    public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext,
                                         SecurityScanRequestResult securityCheckReqResult) {
        // Incremented before the status check, so non-alerting requests count too: 10 requests of
        // which 2 alert give getScansExecuted 10 while the multimap holds 2 issues.
        scansCount++;

        // The issue is attributed to the original test step from the context's step result; that
        // step supplies id, name and the request method lookup.
        TestStep testStep = runContext.getOriginalTestStepResult().getTestStep();

        SecurityResult.ResultStatus status = securityCheckReqResult.getStatus();
        if (status.isAlert()) {
            SecurityScan currentScan = runContext.getCurrentScan();
            String issueName = currentScan.getName();
            // CWE id and action point come from the scan's own metadata built for this particular
            // request result.
            ScanRequestReportData reportData = currentScan.buildRequestMetaData(securityCheckReqResult);
            // Each issue gets its own ScanRequestResponse wrapper around the exchange's response,
            // and its modified parameters are read from the same exchange.
            securityIssues.put(issueName,
                    new SecurityIssue(testStep.getId(), testStep.getName(), issueName, reportData.getCweId(),
                            securityCheckReqResult.getMessages(), reportData.getActionPoint(), new ScanRequestResponse(
                            securityCheckReqResult.getMessageExchange().getResponse()),
                            getModifiedParameters(securityCheckReqResult.getMessageExchange()), status,
                            getEndpoint(runContext), getRequestMethod(testStep, runContext)));
        }
    }

    private String getEndpoint(SecurityTestRunContext runContext) {
        Object methodProperty = runContext.getProperty("requestUri");
        if (methodProperty != null) {
            // the endpoint has been provided as a context property
            return methodProperty.toString();
        }
        // An empty string, not null, is returned when no requestUri property is set.
        return "";
    }

    private String getRequestMethod(TestStep testStep, SecurityTestRunContext runContext) {
        // WSDL test request steps take precedence: their operation name is used even if an
        // httpMethod property is also present, and other steps fall back to that property and then
        // to an empty string.
        if (testStep instanceof WsdlTestRequestStep) {
            // if requestMethod has been obtained from WsdlTestRequest (then
            // Security Test is operating on a WSDL service)
            return ((WsdlTestRequestStep) testStep).getOperationName();
        }

        Object methodProperty = runContext.getProperty("httpMethod");
        if (methodProperty != null) {
            // if requestMethod has been provided as property (then Security
            // Test is operating on a REST service)
            return methodProperty.toString();
        }

        return "";
    }

    private Map<String, String> getModifiedParameters(MessageExchange messageExchange) {
        // The property value is cast to String, so a non-String value throws ClassCastException;
        // the string is parsed as the XML form of a StringToStringMap.
        return StringToStringMap.fromXml((String) messageExchange.getProperties().get(
                "SecurityChangedValues"));
    }

    /**
     * Returns the live multimap, so clear() empties the same object that callers already hold.
     */
    public Multimap<String, SecurityIssue> getSecurityIssues() {
        return securityIssues;
    }

    public int getScansExecuted() {
        return scansCount;
    }
}
