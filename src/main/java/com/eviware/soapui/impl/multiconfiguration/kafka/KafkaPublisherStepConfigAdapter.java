/*
 * Gives the publish step's auth profile holder access to the environment spec, routing each get,
 * add and remove to the Kafka publish element of the multi-configuration config. That element must
 * already exist, because each method dereferences it.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepConfigAdapter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class KafkaPublisherStepConfigAdapter extends MultiConfigurationTestStepConfigAdapter {

    KafkaPublisherStepConfigAdapter(MultiConfigurationStepConfig config) {
        super(config);
    }

    @Nullable
    @Override
    protected KafkaStepEnvironmentSpecConfig getEnvironmentSpec() {
        return this.getConfig().getKafkaPublishStep().getEnvironmentSpec();
    }

    @Nonnull
    @Override
    protected KafkaStepEnvironmentSpecConfig addNewEnvironmentSpec() {
        return this.getConfig().getKafkaPublishStep().addNewEnvironmentSpec();
    }

    @Override
    protected void removeEnvironmentSpec() {
        // Unsets only when a spec is present, so a second removal does nothing.
        if (getEnvironmentSpec() != null) {
            this.getConfig().getKafkaPublishStep().unsetEnvironmentSpec();
        }
    }
}
