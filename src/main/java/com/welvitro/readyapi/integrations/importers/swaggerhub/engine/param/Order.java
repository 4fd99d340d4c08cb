/*
 * Sort-direction parameter named order whose value is the constant's own name, ASC or DESC.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Order implements SwaggerHubParam {
    ASC,
    DESC;

    private final String key = "order";

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return super.name();
    }
}
