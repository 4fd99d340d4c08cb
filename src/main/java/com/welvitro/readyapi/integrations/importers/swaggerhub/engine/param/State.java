/*
 * Publication-state parameter named state. Each constant's value string equals its own name: ALL,
 * PUBLISHED or UNPUBLISHED.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum State implements SwaggerHubParam {
    ALL("ALL"),
    PUBLISHED("PUBLISHED"),
    UNPUBLISHED("UNPUBLISHED");

    private final String key = "state";
    private final String value;

    State(String v) {
        this.value = v;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
