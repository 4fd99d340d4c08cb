/*
 * Parameter named visibility. Each of PRIVATE, PUBLIC and ANY yields a value string equal to its
 * constant name.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Visibility implements SwaggerHubParam {
    PRIVATE("PRIVATE"),
    PUBLIC("PUBLIC"),
    ANY("ANY");

    private final String key = "visibility";
    private final String value;

    Visibility(String v) {
        this.value = v;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
