/*
 * Listens to a security test run and persists what each step produced as a tree. Each step record
 * holds one record per security scan. Each scan record holds one record per scan request, and each
 * request record is linked to a history entry with headers, bodies and messages. A step's tree is
 * written as soon as that step finishes, using a retention limit and starting model item read from
 * context properties. When the run ends, the listener unregisters itself and writes one metadata
 * row for the whole security test.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityScanResultMessage;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;

import jakarta.validation.constraints.NotNull;

import java.util.Date;
import java.util.List;

public class LatestSecurityTestRunsDataCollector extends SecurityTestRunListenerAdapter {

	private final SecurityTestStepRunRepository securityTestStepRunRepository;
	private TestRunMetadataRepository testRunMetadataRepository;
	private ContentLimiter limiter = new ContentLimiter();
	/**
	 * Bytes of request and response content stored so far by this collector. It is passed to the
	 * limiter before each body and grows by the length of whatever the limiter returned.
	 */
	private int totalSizeOfRun;

	public LatestSecurityTestRunsDataCollector(@NotNull SecurityTestStepRunRepository securityTestStepRunRepository, @NotNull TestRunMetadataRepository testRunMetadataRepository) {
		this.securityTestStepRunRepository = securityTestStepRunRepository;
		this.testRunMetadataRepository = testRunMetadataRepository;
	}

	/**
	 * Builds the whole record tree for one finished step in memory and only then hands it over, so
	 * each step is persisted in a single addWithLimit call.
	 */
	@Override
	public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
		TestStep testStep = result.getTestStep();
		SecurityTestStepRun securityTestStepRun = createSecurityTestStepRun(runContext, result, testStep);
		for (SecurityScanResult securityScanResult : result.getSecurityScanResultList()) {
			SecurityScanRun securityScanRun = createSecurityScanRun(securityScanResult);
			securityTestStepRun.addSecurityScanRun(securityScanRun);
			addSecurityScanRequests(runContext, testStep, securityScanResult, securityScanRun);
		}
		// Both values come from context properties. The casts throw ClassCastException if a
		// property holds a different type.
		Integer limit = (Integer) runContext.getProperty("RecentTestRunsLimit");
		String modelItemId = (String) runContext.getProperty("StartedByModelItemId");
		securityTestStepRunRepository.addWithLimit(securityTestStepRun, limit, modelItemId);
	}

	private void addSecurityScanRequests(SecurityTestRunContext runContext, TestStep testStep,
																		   SecurityScanResult securityScanResult, SecurityScanRun securityScanRun) {
		List<SecurityScanRequestResult> securityRequestResultList = securityScanResult.getSecurityRequestResultList();
		// A scan may report no request list. In that case its scan record is kept with no request
		// children.
		if (securityRequestResultList != null) {

			for (SecurityScanRequestResult securityScanRequestResult : securityRequestResultList) {
				// Each scan request gets its own history entry. A scan that sent three requests
				// therefore yields three entries, each with separate bodies and status.
				TestStepRunHistoryEntry testStepRunHistoryEntry = createTestStepRunHistoryEntry(runContext, testStep, securityScanRequestResult);
				SecurityScanRequestRun securityScanRequestRun = createSecurityScanRequestRun(securityScanRequestResult);
				securityScanRequestRun.setTestStepRunHistoryEntry(testStepRunHistoryEntry);
				securityScanRun.addSecurityScanRequestRun(securityScanRequestRun);
			}
		}
	}


	/**
	 * Fills a history entry from the request result's message exchange, plus naming data from the
	 * step, its test case and its test suite.
	 */
	private TestStepRunHistoryEntry createTestStepRunHistoryEntry(SecurityTestRunContext runContext, TestStep testStep, SecurityScanRequestResult securityScanRequestResult) {
		MessageExchange messageExchange = securityScanRequestResult.getMessageExchange();
		// The cast assumes the step belongs to a WsdlTestCase. The active environment name is
		// recorded with every entry.
		String environment = ((WsdlTestCase) testStep.getTestCase()).getProject().getActiveEnvironment().getName();
		TestStepRunHistoryEntry.Builder builder = TestStepRunHistoryEntry.Builder.newInstance()
				.withExecutionId(runContext.getExecutionId())
				.withTestStepId(testStep.getId())
				.withTestStepName(testStep.getName())
				.withIconPath(UISupport.getIconPath(testStep.getIcon()))
				.withTestCaseId(testStep.getTestCase().getId())
				.withTestCaseName(testStep.getTestCase().getName())
				.withTestSuiteName(testStep.getTestCase().getTestSuite().getName())
				.withTimeStamp(securityScanRequestResult.getTimeStamp())
				.withDuration(securityScanRequestResult.getTimeTaken())
				.withStatus(securityScanRequestResult.getStatus().toString())
				.withRequestHeaders(messageExchange.getRequestHeaders())
				.withResponseHeaders(messageExchange.getResponseHeaders())
				.withEnvironment(environment);
		// The request is limited before the response, and the total is updated between them. With
		// 48 MB stored, a 1.5 MB request is kept (49.5 MB), then a 1 MB response reaches 50.5 MB
		// and becomes the soft-limit notice.
		byte[] requestContent = limiter.replaceContentIfLimitsExceeded(messageExchange.getRequestContent(), totalSizeOfRun);
		builder.withRequestContent(requestContent);
		// Null means the hard limit was hit and nothing was stored, so the total stays unchanged.
		if (requestContent != null) {
			this.totalSizeOfRun += requestContent.length;
		}
		byte[] responseContent = limiter.replaceContentIfLimitsExceeded(messageExchange.getResponseContent(), totalSizeOfRun);
		builder.withResponseContent(responseContent);
		if (responseContent != null) {
			this.totalSizeOfRun += responseContent.length;
		}
		// Each scan message is stored together with its type name.
		for (SecurityScanResultMessage resultMessage : securityScanRequestResult.getMessages()) {
			builder.withMessage(resultMessage.getMessage(), resultMessage.getType().name());
		}
		return builder.build();
	}


	/**
	 * Holds the status, timing and changed-parameter string of one scan request. The caller links
	 * it to its history entry.
	 */
	private SecurityScanRequestRun createSecurityScanRequestRun(SecurityScanRequestResult securityScanRequestResult) {
		SecurityScanRequestRun securityScanRequestRun = new SecurityScanRequestRun();
		securityScanRequestRun.setStatus(securityScanRequestResult.getStatus().toString());
		// Timestamps are epoch milliseconds wrapped as Date, here and in the other record
		// builders.
		securityScanRequestRun.setStarted(new Date(securityScanRequestResult.getTimeStamp()));
		securityScanRequestRun.setDuration(securityScanRequestResult.getTimeTaken());
		securityScanRequestRun.setChangedParameterString(securityScanRequestResult.getChangedParamsString());
		return securityScanRequestRun;
	}

	private SecurityScanRun createSecurityScanRun(SecurityScanResult securityScanResult) {
		SecurityScanRun securityScanRun = new SecurityScanRun();
		securityScanRun.setName(securityScanResult.getSecurityScanName());
		securityScanRun.setStarted(new Date(securityScanResult.getTimeStamp()));
		securityScanRun.setDuration(securityScanResult.getTimeTaken());
		securityScanRun.setStatus(securityScanResult.getStatus().toString());
		return securityScanRun;
	}

	/**
	 * Root of the step tree. Its execution id from the context ties it to the metadata row written
	 * in afterRun.
	 */
	private SecurityTestStepRun createSecurityTestStepRun(SecurityTestRunContext runContext, SecurityTestStepResult result, TestStep testStep) {
		SecurityTestStepRun securityTestStepRun = new SecurityTestStepRun();
		securityTestStepRun.setExecutionId(runContext.getExecutionId());
		securityTestStepRun.setTestStepId(testStep.getId());
		securityTestStepRun.setTestStepName(testStep.getName());
		securityTestStepRun.setStarted(new Date(result.getTimeStamp()));
		securityTestStepRun.setDuration(result.getTimeTaken());
		securityTestStepRun.setStatus(result.getStatus().toString());
		return securityTestStepRun;
	}

	/**
	 * Assumes the runner is a SecurityTestRunner. The listener first removes itself so it receives
	 * no further events from this security test. It then stores the overall status, start time,
	 * duration and execution id.
	 */
	@Override
	public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
		SecurityTest securityTest = ((SecurityTestRunner) testRunner).getSecurityTest();
		securityTest.removeSecurityTestRunListener(this);
		TestRunMetadata testRunMetadata = new TestRunMetadata();
		testRunMetadata.setModelItemId(securityTest.getId());
		testRunMetadata.setModelItemName(securityTest.getName());
		testRunMetadata.setType(TestRunType.SECURITY_TEST);
		testRunMetadata.setStatus(testRunner.getStatus().toString());
		testRunMetadata.setStarted(new Date(testRunner.getStartTime()));
		testRunMetadata.setDuration(testRunner.getTimeTaken());
		testRunMetadata.setExecutionId(runContext.getExecutionId());
		testRunMetadataRepository.add(testRunMetadata);
	}
}
