/*
 * Collects per-step security results while a security test runs, by registering itself as a run
 * listener on the test in its constructor. beforeRun empties the row list, afterStep appends a
 * wrapper for each securable step, and buildDataSource hands the current list to the report, so
 * the rows come from the latest run. release clears the rows and unregisters the listener; the
 * other callbacks do nothing.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityTestStepResultWrapper;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityTestStepResultsSubReport extends AbstractExportableJasperSubReport<SecurityTest> implements
		SecurityTestRunListener {
	public static final String ID = "SecurityTestStepResults";

	/**
	 * Rows in the order steps complete; emptied by beforeRun, clear and release.
	 */
	private List<SecurityTestStepResultWrapper> result = new ArrayList<SecurityTestStepResultWrapper>();

	public SecurityTestStepResultsSubReport(SecurityTest modelItem) {
		super(modelItem, ID, false);
		modelItem.addSecurityTestRunListener(this);
	}

	/**
	 * Builds no rows itself; if no run has finished a step since construction or the last clear,
	 * the list it wraps is empty.
	 */
	public JRDataSource buildDataSource(SecurityTest modelItem) {
		return new ExportableJRBeanCollectionDataSource<SecurityTestStepResultWrapper>(result,
				SecurityTestStepResultWrapper.class, "securityScanRequest", "securityScanResult");
	}

	@Override
	public void clear() {
		super.clear();
		result.clear();
	}

	@Override
	public void release() {
		clear();
		// Without removing the listener, the test would keep calling back into a released
		// sub-report.
		getModelItem().removeSecurityTestRunListener(this);
		super.release();
	}

	public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {

	}

	public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanResult securityScanResult) {
	}

	public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityTestStepResult securityTestStepResult) {
		// Steps that cannot be secured are skipped, so indices count only securable steps: with
		// three steps where the second is not securable, the rows get indices 0 and 1. No scan
		// sub-report is attached here, unlike the overview report.
		if (AbstractSecurityScan.isSecurable(securityTestStepResult.getTestStep())) {
			result.add(new SecurityTestStepResultWrapper(result.size(), securityTestStepResult, null));
		}
	}

	public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
		result.clear();
	}

	public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScan securityScan) {
	}

	public void beforeStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			TestStepResult testStepResult) {
	}

	public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanRequestResult securityScanRequestResult) {

	}

	public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityTestStepResult result) {

	}
}
