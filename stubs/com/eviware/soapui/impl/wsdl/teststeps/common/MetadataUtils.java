/*
 * Builds a metadata JSON object with optional headers, http.statusCode and kafka key and partition
 * sections, then pretty-prints it; reading parses that shape back, treating blank or unparsable
 * text as an empty object. Multi-valued headers are joined with commas, and Kafka header bytes are
 * decoded as UTF-8. A kafka section, when present, wins over http, and a missing partition reads
 * as -1. getHeaderPath("Accept") gives $.headers.Accept.
 */
package com.eviware.soapui.impl.wsdl.teststeps.common;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Header;

import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Writes the metadata of a message (headers, HTTP status, Kafka key and partition) as the JSON
 * document that metadata assertions check, and reads it back.
 */
public final class MetadataUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String HEADERS = "headers";
    private static final String HTTP = "http";
    private static final String STATUS_CODE = "statusCode";
    private static final String KAFKA = "kafka";
    private static final String KEY = "key";
    private static final String PARTITION = "partition";

    private MetadataUtils() {
    }

    public static String createAssertableMetadata(StringToStringMap headers) {
        return toStringRepresentation(new MetadataRepresentation(headers, null));
    }

    public static String createAssertableMetadata(StringToStringMap headers, int statusCode) {
        return toStringRepresentation(new MetadataRepresentation(headers, statusCode));
    }

    public static String createAssertableMetadata(StringToStringsMap headers, int statusCode) {
        Map<String, String> joined = new LinkedHashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                joined.put(entry.getKey(), entry.getValue() == null ? null : String.join(",", entry.getValue()));
            }
        }
        return toStringRepresentation(new MetadataRepresentation(joined, statusCode));
    }

    public static String createAssertableMetadata(StringToStringMap headers, String key, int partition) {
        return toStringRepresentation(new MetadataRepresentation(headers, key, partition));
    }

    public static String createAssertableMetadata(ConsumerRecord<?, ?> record) {
        Map<String, String> headers = new LinkedHashMap<>();
        if (record.headers() != null) {
            for (Header header : record.headers()) {
                headers.put(header.key(), header.value() == null ? null : new String(header.value(), StandardCharsets.UTF_8));
            }
        }
        return toStringRepresentation(new MetadataRepresentation(headers,
                record.key() == null ? null : String.valueOf(record.key()), record.partition()));
    }

    /**
     * The path of a header in the metadata document.
     */
    public static String getHeaderPath(String headerName) {
        return "$." + HEADERS + "." + headerName;
    }

    public static String toStringRepresentation(MetadataRepresentation metadata) {
        ObjectNode root = MAPPER.createObjectNode();
        if (metadata.getHeaders() != null) {
            ObjectNode headers = root.putObject(HEADERS);
            for (Map.Entry<String, String> entry : metadata.getHeaders().getHeaders().entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        if (metadata.getHttp() != null) {
            root.putObject(HTTP).put(STATUS_CODE, metadata.getHttp().getStatusCode());
        }
        if (metadata.getKafka() != null) {
            ObjectNode kafka = root.putObject(KAFKA);
            kafka.put(KEY, metadata.getKafka().getKey());
            kafka.put(PARTITION, metadata.getKafka().getPartition());
        }
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(root);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a metadata document; an empty or unreadable one gives metadata without any part.
     */
    public static MetadataRepresentation fromStringRepresentation(String json) {
        JsonNode root;
        try {
            root = json == null || json.isBlank() ? MAPPER.createObjectNode() : MAPPER.readTree(json);
        } catch (Exception e) {
            root = MAPPER.createObjectNode();
        }
        Map<String, String> headers = null;
        JsonNode headersNode = root.get(HEADERS);
        if (headersNode != null && headersNode.isObject()) {
            headers = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> it = headersNode.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                headers.put(field.getKey(), field.getValue().isNull() ? null : field.getValue().asText());
            }
        }
        JsonNode kafka = root.get(KAFKA);
        if (kafka != null && kafka.isObject()) {
            JsonNode key = kafka.get(KEY);
            return new MetadataRepresentation(headers, key == null || key.isNull() ? null : key.asText(),
                    kafka.path(PARTITION).asInt(-1));
        }
        JsonNode http = root.get(HTTP);
        Integer statusCode = http != null && http.has(STATUS_CODE) ? http.get(STATUS_CODE).asInt() : null;
        return new MetadataRepresentation(headers, statusCode);
    }
}
