/*
 * Stores assertions for the Kafka subscribe step. Each list operation of the shared assertable
 * config base is delegated to the subscribe element of the multi-configuration config, which must
 * already exist. Indexes are passed straight through to that element's assertion list.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;

import java.util.List;

public class KafkaSubscriberStepAssertableConfigImpl extends MultiConfigurationTestStepAssertableConfigImpl {

    public KafkaSubscriberStepAssertableConfigImpl(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
        super(eventDrivenTestStepConfig);
    }

    @Override
    public TestAssertionConfig addNewAssertion() {
        return eventDrivenTestStepConfig.getKafkaSubscribeStep().addNewAssertion();
    }

    @Override
    public List<TestAssertionConfig> getAssertionList() {
        return eventDrivenTestStepConfig.getKafkaSubscribeStep().getAssertionList();
    }

    @Override
    public void removeAssertion(int ix) {
        eventDrivenTestStepConfig.getKafkaSubscribeStep().removeAssertion(ix);
    }

    @Override
    public TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix) {
        // Creates an empty assertion at the given index, then copies the source's content into it
        // with set, so the returned element belongs to this config and not to the source.
        TestAssertionConfig conf = eventDrivenTestStepConfig.getKafkaSubscribeStep().insertNewAssertion(ix);
        conf.set(source);
        return conf;
    }
}
