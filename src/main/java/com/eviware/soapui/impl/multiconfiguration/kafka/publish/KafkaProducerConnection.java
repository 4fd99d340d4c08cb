/*
 * A raw-typed KafkaProducer built from properties, whose ConnectableObject closeConnection simply
 * closes the producer.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.impl.wsdl.teststeps.common.ConnectableObject;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;

public class KafkaProducerConnection extends KafkaProducer implements ConnectableObject {

    public KafkaProducerConnection(Properties properties) {
        super(properties);
    }

    @Override
    public void closeConnection() {
        this.close();
    }
}
