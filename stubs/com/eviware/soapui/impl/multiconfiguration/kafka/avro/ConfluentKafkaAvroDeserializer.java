package com.eviware.soapui.impl.multiconfiguration.kafka.avro;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConfluentKafkaAvroDeserializer {
}
