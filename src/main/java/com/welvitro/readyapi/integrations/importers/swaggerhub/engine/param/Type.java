/*
 * Spec-type parameter whose name, specType, is held in a static field. Each of API, DOMAIN and ANY
 * yields a value equal to its constant name.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Type implements SwaggerHubParam {
    API("API"),
    DOMAIN("DOMAIN"),
    ANY("ANY");

    private final static String apiKey = "specType";
    private final String value;

    Type(String v) {
        this.value = v;
    }

    @Override
    public String getName() {
        return apiKey;
    }

    @Override
    public String getValue() {
        return value;
    }
}
