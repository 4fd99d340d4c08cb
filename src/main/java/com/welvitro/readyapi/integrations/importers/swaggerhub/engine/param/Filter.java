/*
 * Request parameter whose name is filter; its only constant, USER, yields the value user.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Filter implements SwaggerHubParam {
    USER("user");

    private final String key = "filter";
    private final String value;

    Filter(String v) {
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
