package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.MessageType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The type and text of a published message's key or value.
 */
public class KafkaValueModel {
    private MessageType type;
    private String value;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
