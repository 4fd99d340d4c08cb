package com.eviware.soapui.impl.multiconfiguration.kafka;

/**
 * States a Kafka consumer may be in.
 */
public enum ConsumerState {

    /**
     * Only these three states exist; NOT_EXISTS means no consumer has been created yet.
     */
    NOT_EXISTS, IDLE, WORKING

}
