package com.eviware.soapui.impl.multiconfiguration.kafka.avro;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Named by class in consumer properties; the tree only takes its class name.
 */
public class ConfluentKafkaAvroDeserializer {
}
