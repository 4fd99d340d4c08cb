/*
 * Read and write contract over stored test run history, with one overload per level: project, test
 * suite, test case and security test. Queries return either a whole run history, taking latestOnly
 * and includeBaseline flags, or a single latest or baseline run. The remaining operations act on
 * one stored run.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.security.SecurityTest;
import com.welvitro.ready.db.model.TestRunMetadata;

public interface LatestRunsProvider {
	ProjectRunHistory getRuns(WsdlProject project, boolean latestOnly, boolean includeBaseline);

	TestSuiteRunHistory getRuns(WsdlTestSuite testSuite, boolean latestOnly, boolean includeBaseline);

	TestCaseRunHistory getRuns(WsdlTestCase testCase, boolean latestOnly, boolean includeBaseline);

	SecurityTestRunHistory getRuns(SecurityTest securityTest, boolean latestOnly, boolean includeBaseline);

	ProjectRun getLatestRun(WsdlProject project);

	TestSuiteRun getLatestRun(WsdlTestSuite testSuite);

	TestCaseRun getLatestRun(WsdlTestCase testCase);

	SecurityTestRun getLatestRun(SecurityTest securityTest);

	ProjectRun getBaselineRun(WsdlProject project);

	TestSuiteRun getBaselineRun(WsdlTestSuite testSuite);

	TestCaseRun getBaselineRun(WsdlTestCase testCase);

	SecurityTestRun getBaselineRun(SecurityTest securityTest);

	/**
	 * Takes a run object that was already fetched and returns a run of the same type. The security
	 * test variant needs no project argument.
	 */
	TestCaseRun fillTestCaseRunWithTestSteps(TestCaseRun testCaseRun, WsdlProject wsdlProject);

	SecurityTestRun fillSecurityTestRunWithtestSteps(SecurityTestRun securityTestRun);

	/**
	 * The four mutating operations address a run by the pair of model item id and execution id.
	 * The data collectors write this same pair into TestRunMetadata.
	 */
	void saveForever(String modelItemId, String executionId);

	void saveAsBaseline(String modelItemId, String executionId);

	void deleteTestRun(String modelItemId, String executionId);

	void renameTestRun(String modelItemId, String executionId, String newName);

	/**
	 * Only the test case level exposes raw TestRunMetadata rather than a wrapped run.
	 */
	TestRunMetadata getLatestRunMetadata(WsdlTestCase model);
}
