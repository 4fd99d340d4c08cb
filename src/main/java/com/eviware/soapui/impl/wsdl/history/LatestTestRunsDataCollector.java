/*
 * Listens at test case, test suite and project level and persists run history. After every test
 * step it writes one history entry, and after each run it writes a metadata row for the test case,
 * suite or project that finished. Step entries carry naming data, timing, status and messages.
 * When the result is a message exchange, they also carry limited request and response bodies and
 * headers. The running byte total lives in a TestRunSizeCounter held by the run context, not in
 * this object. Each afterRun unregisters the listener at its own level.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import jakarta.validation.constraints.NotNull;

import java.util.Date;

public class LatestTestRunsDataCollector extends TestRunListenerAdapter implements TestSuiteRunListener, ProjectRunListener {

	private TestStepRunHistoryEntryRepository testStepRunHistoryRepository;
	private TestRunMetadataRepository testRunMetadataRepository;
	private ContentLimiter limiter = new ContentLimiter();

	public LatestTestRunsDataCollector(@NotNull TestStepRunHistoryEntryRepository testStepRunHistoryRepository, @NotNull TestRunMetadataRepository testRunMetadataRepository) {
		this.testStepRunHistoryRepository = testStepRunHistoryRepository;
		this.testRunMetadataRepository = testRunMetadataRepository;
	}

	/**
	 * Writes one entry per step immediately, bounded by the retention limit and starting model
	 * item read from context properties.
	 */
	@Override
	public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
		// The step is taken from the context, not from the result. The cast below assumes its test
		// case is a WsdlTestCase.
		TestStep currentTestStep = runContext.getCurrentStep();
		String environment = ((WsdlTestCase) currentTestStep.getTestCase()).getProject().getActiveEnvironment().getName();
		TestStepRunHistoryEntry.Builder builder = TestStepRunHistoryEntry.Builder.newInstance()
				.withExecutionId(runContext.getExecutionId())
				.withTestStepId(currentTestStep.getId())
				.withTestStepName(currentTestStep.getName())
				.withIconPath(UISupport.getIconPath(currentTestStep.getIcon()))
				.withTestCaseId(currentTestStep.getTestCase().getId())
				.withTestCaseName(currentTestStep.getTestCase().getName())
				.withTestSuiteName(currentTestStep.getTestCase().getTestSuite().getName())
				.withTimeStamp(result.getTimeStamp())
				.withDuration(result.getTimeTaken())
				.withStatus(result.getStatus().toString())
				.withEnvironment(environment);
		// Plain step messages are stored without a type, unlike the typed scan messages of
		// security runs.
		for (String message : result.getMessages()) {
			builder.withMessage(message);
		}
		// Only results that are also message exchanges carry bodies and headers. Other steps store
		// just status, timing and messages.
		if (result instanceof MessageExchange) {
			MessageExchange messageExchange = (MessageExchange) result;
			// The request is limited before the response, and each call updates the counter, so
			// the response is measured against a total that already includes the stored request.
			builder.withRequestContent(getLimitedContent(runContext, messageExchange.getRequestContent()));
			builder.withResponseContent(getLimitedContent(runContext, messageExchange.getResponseContent()));
			builder.withRequestHeaders(messageExchange.getRequestHeaders())
					.withResponseHeaders(messageExchange.getResponseHeaders());
		}
		TestStepRunHistoryEntry testStepRunHistoryEntry = builder.build();
		// The casts throw ClassCastException if these properties hold other types.
		Integer limit = (Integer) runContext.getProperty("RecentTestRunsLimit");
		String modelItemId = (String) runContext.getProperty("StartedByModelItemId");
		testStepRunHistoryRepository.addWithLimit(testStepRunHistoryEntry, limit, modelItemId);
	}

	/**
	 * Returns the bytes to store, a notice, or null. Only a non-null result is added to the
	 * counter, so a body dropped at the hard limit adds nothing.
	 */
	private byte[] getLimitedContent(TestCaseRunContext runContext, String originalContent) {
		// Expects a TestRunSizeCounter under RunSizeCounter in the context. If none is set,
		// getTotalSize throws NullPointerException.
		TestRunSizeCounter runSizeCounter = (TestRunSizeCounter) runContext.getProperty("RunSizeCounter");
		byte[] limitedContent = limiter.replaceContentIfLimitsExceeded(originalContent, runSizeCounter.getTotalSize());
		if (limitedContent != null) {
			runSizeCounter.increaseCountBy(limitedContent.length);
		}
		return limitedContent;
	}

	/**
	 * At test case level the listener unregisters before saving, so it stops receiving events from
	 * that test case.
	 */
	@Override
	public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
		runContext.getTestCase().removeTestRunListener(this);
		saveTestRunMetadata(runContext, testRunner, testRunner.getTestCase().getId(), testRunner.getTestCase().getName(), TestRunType.TEST_CASE);
	}

	/**
	 * The suite and project levels save metadata first and unregister afterwards, the reverse of
	 * the test case order.
	 */
	@Override
	public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
		saveTestRunMetadata(runContext, testRunner, testRunner.getTestSuite().getId(), testRunner.getTestSuite().getName(), TestRunType.TEST_SUITE);
		testRunner.getTestSuite().removeTestSuiteRunListener(this);
	}

	/**
	 * Assumes the context's project is a WsdlProjectPro, which provides removeProjectRunListener.
	 */
	@Override
	public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
		saveTestRunMetadata(runContext, projectRunner, projectRunner.getProject().getId(), projectRunner.getProject().getName(), TestRunType.PROJECT);
		((WsdlProjectPro) runContext.getProject()).removeProjectRunListener(this);
	}

	/**
	 * Builds one metadata row from the runner's status, start time and duration. The execution id
	 * links it to the step entries written during the same run.
	 */
	private void saveTestRunMetadata(TestRunContext runContext, TestRunner testRunner, String id, String name, TestRunType testRunType) {
		TestRunMetadata testRunMetadata = new TestRunMetadata();
		testRunMetadata.setModelItemId(id);
		testRunMetadata.setModelItemName(name);
		testRunMetadata.setType(testRunType);
		testRunMetadata.setStatus(testRunner.getStatus().toString());
		testRunMetadata.setStarted(new Date(testRunner.getStartTime()));
		testRunMetadata.setDuration(testRunner.getTimeTaken());
		testRunMetadata.setExecutionId(runContext.getExecutionId());
		testRunMetadataRepository.add(testRunMetadata);
	}

	/**
	 * The before and per-child callbacks are left empty. Only step completion and run completion
	 * are recorded.
	 */
	@Override
	public void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite) {

	}

	@Override
	public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {

	}

	@Override
	public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {

	}

	@Override
	public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {

	}

	@Override
	public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {

	}

	@Override
	public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {

	}

}
