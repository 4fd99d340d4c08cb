/*
 * Lists message formats, each with a config string used in stored settings and a display string
 * shown to the user. Lookups by either string fall back to a default value when nothing matches.
 */
package com.eviware.soapui.impl.multiconfiguration;

public enum MessageType {
    JSON("JSON", "JSON"),
    JSON_VIA_AVRO_CONFLUENT("JSON via Avro (Confluent)", "JSON via Avro (Schema Registry)"),
    JSON_VIA_PROTOBUF_CONFLUENT("JSON via Protobuf (Confluent)", "JSON via Protobuf (Schema Registry)"),
    JSON_VIA_AVRO("JSON via Avro", "JSON via Avro"),
    JSON_VIA_PROTOBUF("JSON via Protobuf", "JSON via Protobuf"),
    CUSTOM("Custom", "Custom"),
    AUTO_DETECT_JSON("Auto-Detect (JSON)", "Auto-Detect (JSON)"),
    PLAIN_TEXT("Plain Text", "Plain Text"),
    /**
     * Config and display strings differ here, so a lookup has to use the method that matches the
     * string it holds.
     */
    FILE_BINARY("file-binary-rest", "File/Binary")
    ;

    private final String configType;
    private final String displayValue;

    MessageType(String configType, String displayValue) {
        this.configType = configType;
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getConfigType() {
        return configType;
    }

    /**
     * Scans values() in order with exact, case-sensitive equals. For example,
     * get("file-binary-rest", JSON) returns FILE_BINARY, while get("File/Binary", JSON) returns
     * JSON because "File/Binary" is a display string. A null name also returns defaultValue, since
     * equals with null is false.
     */
    public static MessageType get(String messageTypeName, MessageType defaultValue) {
        MessageType result = defaultValue;
        for (MessageType messageType : MessageType.values()) {
            if (messageType.getConfigType().equals(messageTypeName)) {
                result = messageType;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan, but it matches display strings and falls back to JSON rather than to a caller's
     * default. For example, "File/Binary" gives FILE_BINARY, while "file-binary-rest" gives JSON.
     */
    public static MessageType getByDisplayValue(String displayValue) {
        MessageType result = JSON;
        for (MessageType messageType : MessageType.values()) {
            if (messageType.getDisplayValue().equals(displayValue)) {
                result = messageType;
                break;
            }
        }
        return result;
    }
}
