/*
 * Names the two assertion sources, data and metadata, each with a stored config string and a
 * display label that are currently the same text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

public enum AssertionMode {

    RECEIVED_DATA("Received Data", "Received Data"),
    RECEIVED_METADATA("Received Metadata", "Received Metadata");

    private final String configType;
    private final String displayValue;

    AssertionMode(String configType, String displayValue) {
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
     * A linear scan for an exact config-string match; with no match, including a null configType,
     * the caller's default is returned, e.g. get("Received Metadata", RECEIVED_DATA) gives
     * RECEIVED_METADATA and get("other", RECEIVED_DATA) gives RECEIVED_DATA.
     */
    public static AssertionMode get(String configType, AssertionMode defaultValue) {
        AssertionMode result = defaultValue;
        for (AssertionMode dataType : values()) {
            if (dataType.getConfigType().equals(configType)) {
                result = dataType;
                break;
            }
        }
        return result;
    }

    /**
     * The same lookup by label, but an unknown or null label falls back to RECEIVED_DATA.
     */
    public static AssertionMode getByDisplayValue(String displayValue) {
        AssertionMode result = RECEIVED_DATA;
        for (AssertionMode dataType : AssertionMode.values()) {
            if (dataType.getDisplayValue().equals(displayValue)) {
                result = dataType;
                break;
            }
        }
        return result;
    }
}
