/*
 * Gathers one row per securable step of a running security test, each built from that step and the
 * test itself. It registers as a run listener when constructed; beforeRun empties the list,
 * afterOriginalStep adds the rows, and buildDataSource passes the accumulated rows to the report.
 * release clears the rows and unregisters the listener, and every other callback, including
 * afterStep, is empty.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityTestStepScanListWrapper;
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

public class SecurityTestStepScansListSubReport extends AbstractExportableJasperSubReport<SecurityTest> implements
		SecurityTestRunListener {
	public static final String ID = "SecurityTestStepScanList";

	/**
	 * Kept so each row can be given the whole test along with its step.
	 */
	private SecurityTest securityTest;

	/**
	 * Rows in the order steps finish their original execution; emptied by beforeRun, clear and
	 * release.
	 */
	private List<SecurityTestStepScanListWrapper> result = new ArrayList<SecurityTestStepScanListWrapper>();

	public SecurityTestStepScansListSubReport(SecurityTest modelItem) {
		super(modelItem, ID, false);
		this.securityTest = modelItem;
		modelItem.addSecurityTestRunListener(this);
	}

	public JRDataSource buildDataSource(SecurityTest modelItem) {
		return new ExportableJRBeanCollectionDataSource<SecurityTestStepScanListWrapper>(result,
				SecurityTestStepScanListWrapper.class, "securityScanRequest", "securityScanResult");
	}

	@Override
	public void clear() {
		super.clear();
		result.clear();
	}

	@Override
	public void release() {
		clear();
		// Unregisters so the test stops notifying this sub-report once it is released.
		getModelItem().removeSecurityTestRunListener(this);
		super.release();
	}

	public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {

	}

	public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanResult securityScanResult) {
	}

	/**
	 * Rows are added here, after the step's original execution, rather than in afterStep, which
	 * does nothing in this class; steps that are not securable add no row.
	 */
	public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityTestStepResult securityTestStepResult) {
		if (AbstractSecurityScan.isSecurable(securityTestStepResult.getTestStep())) {
			result.add(new SecurityTestStepScanListWrapper(securityTestStepResult.getTestStep(), securityTest));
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
			SecurityScanRequestResult securityScanReqResult) {
	}

	@Override
	public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityTestStepResult securityTestStepResult) {

	}
}
