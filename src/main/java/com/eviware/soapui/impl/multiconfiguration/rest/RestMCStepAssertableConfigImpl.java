/*
 * Assertion storage for a REST multi-configuration step. Adding, listing, removing and inserting
 * assertions all go to the REST request inside the step config's REST request step, which is held
 * in the inherited eventDrivenTestStepConfig.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;

import java.util.List;

public class RestMCStepAssertableConfigImpl extends MultiConfigurationTestStepAssertableConfigImpl {

    public RestMCStepAssertableConfigImpl(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
        super(eventDrivenTestStepConfig);
    }

    @Override
    public TestAssertionConfig addNewAssertion() {
        return eventDrivenTestStepConfig.getRestRequestStep().getRestRequest().addNewAssertion();
    }

    @Override
    public List<TestAssertionConfig> getAssertionList() {
        return eventDrivenTestStepConfig.getRestRequestStep().getRestRequest().getAssertionList();
    }

    @Override
    public void removeAssertion(int ix) {
        eventDrivenTestStepConfig.getRestRequestStep().getRestRequest().removeAssertion(ix);
    }

    @Override
    public TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix) {
        // The request creates an empty assertion at the index, and set copies the source into it.
        // The caller gets back the stored copy, not the source.
        final TestAssertionConfig conf = eventDrivenTestStepConfig.getRestRequestStep().getRestRequest().insertNewAssertion(ix);
        conf.set(source);
        return conf;
    }
}
