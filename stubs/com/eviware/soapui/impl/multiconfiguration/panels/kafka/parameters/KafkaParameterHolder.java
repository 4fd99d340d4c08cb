package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One Kafka parameter of a publisher step, as a bean whose "value" property expansions are read from.
 */
public class KafkaParameterHolder {
    private String name;
    private KafkaParameterType type;
    private String value;
    private final KafkaPublisherStep testStep;

    public KafkaParameterHolder(String name, KafkaParameterType type, String value, KafkaPublisherStep testStep) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.testStep = testStep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KafkaParameterType getType() {
        return type;
    }

    public void setType(KafkaParameterType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KafkaPublisherStep getTestStep() {
        return testStep;
    }
}
