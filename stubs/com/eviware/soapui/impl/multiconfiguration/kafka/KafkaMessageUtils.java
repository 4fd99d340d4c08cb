package com.eviware.soapui.impl.multiconfiguration.kafka;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Text forms of a received Kafka message's key and header values.
 */
public class KafkaMessageUtils {
    private KafkaMessageUtils() {
    }

    public static String getKafkaMessageKeyAsString(Object key) {
        if (key == null) {
            return null;
        }
        if (key instanceof byte[]) {
            return new String((byte[]) key, StandardCharsets.UTF_8);
        }
        return key.toString();
    }

    public static String getHeaderValueAsString(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

}
