/*
 * Gives subscribe-step code access to the environment spec, routing each get, add and remove to
 * the Kafka subscribe element of the multi-configuration config. That element must already exist,
 * because each method dereferences it.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepConfigAdapter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class KafkaSubscriberStepConfigAdapter extends MultiConfigurationTestStepConfigAdapter {

    KafkaSubscriberStepConfigAdapter(MultiConfigurationStepConfig config) {
        super(config);
    }

    @Nullable
    @Override
    protected KafkaStepEnvironmentSpecConfig getEnvironmentSpec() {
        return this.getConfig().getKafkaSubscribeStep().getEnvironmentSpec();
    }

    @Nonnull
    @Override
    protected KafkaStepEnvironmentSpecConfig addNewEnvironmentSpec() {
        return this.getConfig().getKafkaSubscribeStep().addNewEnvironmentSpec();
    }

    @Override
    protected void removeEnvironmentSpec() {
        // Unsets only when a spec is present, so removing it again does nothing.
        if (getEnvironmentSpec() != null) {
            this.getConfig().getKafkaSubscribeStep().unsetEnvironmentSpec();
        }
    }

}
