/*
 * Adapts a stored TestRunMetadata row to the TestRun view. It adds a run name and a baseline flag,
 * which are held outside the row.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Arrays;
import java.util.Date;

public class ModelItemRunMetaInfo implements TestRun {
	private TestRunMetadata testRunMetadata;
	private String runName;
	private boolean baseline;

	public ModelItemRunMetaInfo(TestRunMetadata testRunMetadata, String runName, boolean baseline) {
		this.testRunMetadata = testRunMetadata;
		this.runName = runName;
		this.baseline = baseline;
	}

	@Override
	public String getModelItemId() {
		// A null row is tolerated. Id, name and execution id read as empty strings, start and
		// status as null, and duration as zero.
		return testRunMetadata == null ? "" : testRunMetadata.getModelItemId();
	}

	@Override
	public String getModelItemName() {
		return testRunMetadata == null ? "" : testRunMetadata.getModelItemName();
	}

	@Override
	public String getExecutionId() {
		return testRunMetadata == null ? "" : testRunMetadata.getExecutionId();
	}

	@Override
	public String getRunName() {
		return runName;
	}

	@Override
	public boolean isBaseline() {
		return baseline;
	}

	@Override
	public Date getStarted() {
		return testRunMetadata == null ? null : testRunMetadata.getStarted();
	}

	@Override
	public long getDuration() {
		return testRunMetadata == null ? 0 : testRunMetadata.getDuration();
	}

	@Override
	public TestRunner.Status getStatus() {
		// The stored status string is compared case-insensitively against the string form of each
		// TestRunner.Status value. A lowercase form still matches, and an unknown string gives
		// null.
		return testRunMetadata == null ? null : Arrays.stream(TestRunner.Status.values())
				.filter(e -> e.toString().equalsIgnoreCase(testRunMetadata.getStatus()))
				.findAny().orElse(null);
	}

	public TestRunMetadata getTestRunMetadata() {
		return testRunMetadata;
	}

}
