/*
 * Fills AssertableConfig for a multi-configuration step without storing assertions. The list is
 * always empty, add and insert return null, and remove ignores its index. The held step config can
 * be swapped through the setter and is set to null by release.
 */
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.model.Releasable;

import java.util.Collections;
import java.util.List;

public class MultiConfigurationTestStepAssertableConfigImpl implements AssertableConfig, Releasable {

	/**
	 * Protected and not final; setEventDrivenTestStepConfig replaces it, and release sets it to
	 * null.
	 */
	protected MultiConfigurationStepConfig eventDrivenTestStepConfig;

	public MultiConfigurationTestStepAssertableConfigImpl(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
		this.eventDrivenTestStepConfig = eventDrivenTestStepConfig;
	}

	public void setEventDrivenTestStepConfig(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
		this.eventDrivenTestStepConfig = eventDrivenTestStepConfig;
	}

	@Override
	public TestAssertionConfig addNewAssertion() {
		// Returns null; callers must not expect a new assertion config.
		return null;
	}

	@Override
	public List<TestAssertionConfig> getAssertionList() {
		// Collections.emptyList is immutable, so adding to the returned list throws
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public void removeAssertion(int ix) {

	}

	@Override
	public TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix) {
		return null;
	}

	@Override
    public void release() {
       // Only drops the reference; it stays null until the setter is called again.
       eventDrivenTestStepConfig = null;
    }
}
