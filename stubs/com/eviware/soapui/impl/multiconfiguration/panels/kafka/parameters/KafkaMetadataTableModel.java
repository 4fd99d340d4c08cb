package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class KafkaMetadataTableModel {
}
