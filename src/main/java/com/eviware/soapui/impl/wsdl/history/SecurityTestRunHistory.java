/*
 * Keeps security test runs by execution id in insertion order. Unlike the other run histories, it
 * takes whole SecurityTestRun objects through addSecurityTestRun. The interface's shared
 * addTestCaseRun entry point always throws here.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SecurityTestRunHistory implements ModelItemRunHistory<SecurityTestRun> {
    private Map<String, SecurityTestRun> securityTestRunsByExecutionId = new LinkedHashMap<>();


    @Override
    public Collection<SecurityTestRun> getTestRuns() {
        return securityTestRunsByExecutionId.values();
    }

    @Override
    public SecurityTestRun getTestRun(String executionId) {
        return securityTestRunsByExecutionId.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteMetadata, TestCaseRun testCaseRun) {
        // Callers must use addSecurityTestRun instead; every call to this method throws.
        throw new UnsupportedOperationException("This operation is not supported, use #addSecurityTestRun");
    }

    public void addSecurityTestRun(SecurityTestRun securityTestRun) {
        // Rejecting an execution id that is already present keeps one run per execution rather
        // than silently overwriting the earlier one.
        SecurityTestRun existingSecurityTestRun = securityTestRunsByExecutionId.get(securityTestRun.getExecutionId());
        if (existingSecurityTestRun != null) {
            throw new IllegalStateException("Duplicate security test [ " + securityTestRun.getModelItemName() + "] run found for execution id: " + securityTestRun.getExecutionId());
        }
        securityTestRunsByExecutionId.put(securityTestRun.getExecutionId(), securityTestRun);
    }
}
