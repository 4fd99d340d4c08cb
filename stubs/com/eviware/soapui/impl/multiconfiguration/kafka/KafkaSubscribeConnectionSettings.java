package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaSubscribeCloseConditionTypeConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface KafkaSubscribeConnectionSettings extends KafkaCommonConnectionSettings {
    /** The close condition a new subscribe step starts with. */
    KafkaSubscribeCloseConditionTypeConfig.Enum DEFAULT_CLOSE_CONDITION_TYPE = KafkaSubscribeCloseConditionTypeConfig.ANY_CONDITION;

    PropertiesTypeConfig getSubscribeConnectionProperties();

    KafkaSubscribeCloseConditionTypeConfig.Enum getCloseConditionType();

    int getMaxIdleTime();

    int getMaxMessagesReceived();

    int getMaxRunTime();
}
