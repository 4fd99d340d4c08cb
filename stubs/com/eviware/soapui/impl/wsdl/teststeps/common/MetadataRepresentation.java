package com.eviware.soapui.impl.wsdl.teststeps.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The metadata of a message that assertions check: its headers and either the HTTP status or the
 * Kafka key and partition. MetadataUtils turns it into JSON and back.
 */
public class MetadataRepresentation {
    public static class Headers {
        private final Map<String, String> headers;

        public Headers(Map<String, String> headers) {
            this.headers = headers;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    public static class Http {
        private final Integer statusCode;

        public Http(Integer statusCode) {
            this.statusCode = statusCode;
        }

        public Integer getStatusCode() {
            return statusCode;
        }
    }

    public static class Kafka {
        private final String key;
        private final int partition;

        public Kafka(String key, int partition) {
            this.key = key;
            this.partition = partition;
        }

        public String getKey() {
            return key;
        }

        public int getPartition() {
            return partition;
        }
    }

    private final Headers headers;
    private final Http http;
    private final Kafka kafka;

    /**
     * Headers with an HTTP status; a null status gives headers only.
     */
    public MetadataRepresentation(Map<String, String> headers, Integer statusCode) {
        this.headers = headers == null ? null : new Headers(new LinkedHashMap<>(headers));
        this.http = statusCode == null ? null : new Http(statusCode);
        this.kafka = null;
    }

    public MetadataRepresentation(Map<String, String> headers, String key, int partition) {
        this.headers = headers == null ? null : new Headers(new LinkedHashMap<>(headers));
        this.http = null;
        this.kafka = new Kafka(key, partition);
    }

    public Headers getHeaders() {
        return headers;
    }

    public Http getHttp() {
        return http;
    }

    public Kafka getKafka() {
        return kafka;
    }
}
