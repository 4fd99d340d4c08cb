package com.eviware.soapui.support;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ValueNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Real JSON helpers on Jackson.
 */
public class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static JsonNode getJson(String text) throws IOException {
        return MAPPER.readTree(text);
    }

    public static JsonNode parseTrimmedText(String text) throws IOException {
        return MAPPER.readTree(text == null ? "" : text.trim());
    }

    public static String format(JsonNode node) {
        try {
            return MAPPER.writer().with(SerializationFeature.INDENT_OUTPUT).writeValueAsString(node);
        } catch (JsonProcessingException e) {
            return String.valueOf(node);
        }
    }

    public static void ensureJsonValid(String text) throws IOException {
        MAPPER.readTree(text);
    }

    public static boolean isValidJson(String text) {
        try {
            return text != null && MAPPER.readTree(text) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Valid JSON; with {@code objectOrArrayOnly} only objects and arrays count. */
    public static boolean isValidJsonEx(String text, boolean objectOrArrayOnly) {
        try {
            JsonNode node = text == null ? null : MAPPER.readTree(text);
            return node != null && !node.isMissingNode() && (!objectOrArrayOnly || node.isContainerNode());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean seemsToBeJson(String text) {
        return seemsToBeJson(text, false);
    }

    public static boolean seemsToBeJson(String text, boolean strict) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        boolean looksLike = (trimmed.startsWith("{") && trimmed.endsWith("}"))
                || (trimmed.startsWith("[") && trimmed.endsWith("]"));
        return strict ? looksLike && isValidJson(trimmed) : looksLike;
    }

    public static boolean isObjectOrArray(String text) {
        return seemsToBeJson(text, true);
    }

    public static boolean isSimpleValue(String text) {
        try {
            JsonNode node = text == null ? null : MAPPER.readTree(text);
            return node != null && node.isValueNode();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean seemsToBeJsonContentType(String contentType) {
        return contentType != null && (contentType.toLowerCase().contains("json")
                || contentType.toLowerCase().contains("javascript"));
    }

    public static String getStringRepresentationForValueNode(ValueNode node) {
        return node == null || node.isNull() ? null : node.isTextual() ? node.textValue() : node.toString();
    }
}
