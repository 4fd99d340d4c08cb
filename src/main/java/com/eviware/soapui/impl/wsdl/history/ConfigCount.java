/*
 * Mutable tally of configured test steps and assertions. Counts from child items are merged into a
 * parent total through add.
 */
package com.eviware.soapui.impl.wsdl.history;

class ConfigCount {
	protected int testStepsConfigured;
	protected int assertionsConfigured;

	protected void incTestStepsConfigured() {
		testStepsConfigured++;
	}

	protected void addAssertionsConfigured(int assertionCount) {
		assertionsConfigured += assertionCount;

	}

	protected void add(ConfigCount other) {
		testStepsConfigured += other.testStepsConfigured;
		assertionsConfigured += other.assertionsConfigured;
	}

}
