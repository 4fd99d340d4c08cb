/*
 * Sort-field parameter named sort whose value is the constant's name, such as NAME or UPDATED.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Sort implements SwaggerHubParam {
    NAME,
    UPDATED,
    CREATED,
    OWNER;

    private final String key = "sort";

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return super.name();
    }
}
