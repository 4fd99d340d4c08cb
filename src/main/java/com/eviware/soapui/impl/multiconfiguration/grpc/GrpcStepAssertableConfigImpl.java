/*
 * Stores the gRPC step's assertions in the assertion list inside the gRPC step element of the
 * multi-configuration config. Every add, list, remove and insert goes to that element. GrpcStep
 * creates this class in createAssertableConfigImpl.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;

import java.util.List;

public class GrpcStepAssertableConfigImpl extends MultiConfigurationTestStepAssertableConfigImpl {

    public GrpcStepAssertableConfigImpl(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
        super(eventDrivenTestStepConfig);
    }

    @Override
    public TestAssertionConfig addNewAssertion() {
        return eventDrivenTestStepConfig.getGrpcStep().addNewAssertion();
    }

    @Override
    public List<TestAssertionConfig> getAssertionList() {
        return eventDrivenTestStepConfig.getGrpcStep().getAssertionList();
    }

    @Override
    public void removeAssertion(int ix) {
        eventDrivenTestStepConfig.getGrpcStep().removeAssertion(ix);
    }

    @Override
    public TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix) {
        // Inserts an empty element at ix and then copies source into it, so the returned config is
        // the new node, not source.
        TestAssertionConfig conf = eventDrivenTestStepConfig.getGrpcStep().insertNewAssertion(ix);
        conf.set(source);
        return conf;
    }
}
