/*
 * Builds a report data source for a security test by reading the test's stored map of per-step
 * results, rather than listening to a run. For each step it creates one scan sub-report per scan
 * result and files it under that scan's test step. It then wraps the step result with its position
 * and the sub-report mapped to its step. The wrapper list and the step-to-sub-report map are
 * instance state that clear empties at the start of every build and on release, so repeated builds
 * do not pile up rows.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityTestStepResultWrapper;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityTestStepOverviewSubReport extends AbstractExportableJasperSubReport<SecurityTest> {
    public static final String ID = "SecurityTestStepOverviewResults";

    /**
     * Rows for the data source; each wrapper's index is the list size at the moment it is added,
     * so the indices run 0, 1, 2 in the map's iteration order.
     */
    private List<SecurityTestStepResultWrapper> result = new ArrayList<SecurityTestStepResultWrapper>();

    /**
     * One sub-report per test step; when a step has several scan results, each put replaces the
     * previous one, so only the last scan's sub-report remains.
     */
    private final Map<TestStep, SecurityScanResultsSubReport> securityScanResults = new HashMap<TestStep, SecurityScanResultsSubReport>();
    SecurityTest securityTest;

    public SecurityTestStepOverviewSubReport(SecurityTest modelItem) {
        super(modelItem, ID, false);
        this.securityTest = modelItem;
    }

    /**
     * The parameter is not read; results come from the test given to the constructor. A step with
     * no scan results gets whatever sub-report is already mapped to its test step, which is null
     * when there is none.
     */
    public JRDataSource buildDataSource(SecurityTest modelItem) {
        clear();
        for (TestStep testStep : securityTest.getSecurityTestStepResultMap().keySet()) {
            SecurityTestStepResult secTestStepRes = securityTest.getSecurityTestStepResultMap().get(testStep);
            List<SecurityScanResult> scanList = secTestStepRes.getSecurityScanResultList();
            for (SecurityScanResult securityScanResult : scanList) {
                SecurityScan scan = securityScanResult.getSecurityScan();
                SecurityScanResultsSubReport subReport = new SecurityScanResultsSubReport(scan, scan.getTestStep());
                securityScanResults.put(scan.getTestStep(), subReport);
            }
            result.add(new SecurityTestStepResultWrapper(result.size(), secTestStepRes, securityScanResults.get(secTestStepRes.getTestStep())));
        }
        return new ExportableJRBeanCollectionDataSource<SecurityTestStepResultWrapper>(result, SecurityTestStepResultWrapper.class, "securityScanRequest",
                "securityScanResult");
    }

    @Override
    public void clear() {
        super.clear();
        result.clear();
        securityScanResults.clear();
    }

    @Override
    public void release() {
        clear();
        super.release();
    }
}
