package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the owner filter of
 * a SwaggerHub search.
 */
public class Owner implements SwaggerHubParam {
    private final String value;

    public Owner(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return "owner";
    }

    @Override
    public String getValue() {
        return value;
    }
}
