package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsContainerConfig;
import com.eviware.soapui.config.KafkaSubscribeCloseConditionTypeConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublishConnectionSettings;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The Kafka connection settings an environment endpoint names, read from the project's container.
 */
public class EndpointKafkaConnectionSettingsHolder implements KafkaSubscribeConnectionSettings, KafkaPublishConnectionSettings {
    private final KafkaConnectionSettingsConfig config;

    public EndpointKafkaConnectionSettingsHolder(EnvironmentEndpointConfig endpointConfig, WsdlProject project) {
        KafkaConnectionSettingsConfig found = null;
        ProjectConfig projectConfig = project.getConfig();
        KafkaConnectionSettingsContainerConfig container = projectConfig == null ? null : projectConfig.getKafkaConnectionSettingsContainer();
        if (container != null && endpointConfig != null && endpointConfig.isSetConnectionSettingsId()) {
            for (KafkaConnectionSettingsConfig settings : container.getConnectionSettingsList()) {
                if (endpointConfig.getConnectionSettingsId().equals(settings.getId())) {
                    found = settings;
                }
            }
        }
        config = found != null ? found : KafkaConnectionSettingsConfig.Factory.newInstance();
    }

    public SettingsType getSettingsType() {
        return SettingsType.SUBSCRIBE;
    }

    public String getSchemaRegistryUrl() {
        return config.getSchemaRegistry() == null ? null : config.getSchemaRegistry().getUrl();
    }

    public String getSchemaRegistryAuthProfile() {
        return config.getSchemaRegistry() == null ? null : config.getSchemaRegistry().getAuthProfile();
    }

    public PropertiesTypeConfig getSubscribeConnectionProperties() {
        return config.getSubscribeProperties();
    }

    public PropertiesTypeConfig getPublishConnectionProperties() {
        return config.getPublishProperties();
    }

    public KafkaSubscribeCloseConditionTypeConfig.Enum getCloseConditionType() {
        return config.getCloseConditionType();
    }

    public int getMaxIdleTime() {
        return config.getMaxIdleTime();
    }

    public int getMaxMessagesReceived() {
        return config.getMaxMessagesReceived();
    }

    public int getMaxRunTime() {
        return config.getMaxRunTime();
    }
}
