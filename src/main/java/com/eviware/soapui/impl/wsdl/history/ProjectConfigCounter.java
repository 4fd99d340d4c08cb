/*
 * Totals configured test steps and assertions for a project. It counts each test suite with one
 * reused TestSuiteConfigCounter and adds each suite's count into a fresh ConfigCount. A project
 * without suites gives zeros.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ProjectConfigCounter implements ConfigurationCounter<Project> {
	private final TestSuiteConfigCounter testSuiteConfigCounter = new TestSuiteConfigCounter();

	@Override
	public ConfigCount count(Project project) {
		ConfigCount configCount = new ConfigCount();
		for (TestSuite testSuite : project.getTestSuiteList()) {
			ConfigCount testCaseConfigCount = testSuiteConfigCounter.count(testSuite);
			configCount.add(testCaseConfigCount);
		}
		return configCount;
	}

}
