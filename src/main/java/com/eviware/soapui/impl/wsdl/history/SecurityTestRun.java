/*
 * Records one security test execution together with its security test step runs, keyed by their id
 * so that each id can be added only once.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SecurityTestRun extends ModelItemRunMetaInfo {

    /**
     * HashMap keeps no order, so getSecurityTestStepRuns returns steps in no defined order.
     */
    private Map<Long, SecurityTestStepRun> securityTestStepRunsById = new HashMap<>();

    public SecurityTestRun(TestRunMetadata testRunMetadata, String runName, boolean baseline) {
        super(testRunMetadata, runName, baseline);
    }

    public void addSecurityTestStepRun(SecurityTestStepRun securityTestStepRun) {
        // A second run with the same id throws instead of replacing the first; adding id 7 twice
        // fails on the second call.
        SecurityTestStepRun existingRun = securityTestStepRunsById.get(securityTestStepRun.getId());
        if (existingRun != null) {
            throw new IllegalStateException("Duplicate entries found for security test step run with test step name: " + securityTestStepRun.getTestStepName());
        }
        securityTestStepRunsById.put(securityTestStepRun.getId(), securityTestStepRun);
    }

    public Collection<SecurityTestStepRun> getSecurityTestStepRuns() {
        return securityTestStepRunsById.values();
    }
}
