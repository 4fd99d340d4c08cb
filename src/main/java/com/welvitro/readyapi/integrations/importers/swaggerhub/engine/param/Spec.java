/*
 * Specification-filter parameter named specification. Each constant maps to a fixed string: OAS3_1
 * yields openapi-3.1.0, while ALL yields the literal ALL.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public enum Spec implements SwaggerHubParam {
    OAS2("openapi-2.0"),
    OAS3("openapi-3.0.0"),
    OAS3_1("openapi-3.1.0"),
    ASYNC_API("asyncapi-2.0.0"),
    ALL("ALL");

    private final String key = "specification";
    private final String value;

    Spec(String v) {
        this.value = v;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
