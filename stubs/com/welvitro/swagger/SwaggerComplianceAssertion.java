package com.welvitro.swagger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the assertion that
 * checks responses against a Swagger/OpenAPI definition. It keeps the definition URL and the
 * strict mode it is given; the check itself is host work.
 */
public class SwaggerComplianceAssertion {
    public static final String ID = "SwaggerComplianceAssertion";
    public static final String LABEL = "Swagger Compliance Assertion";

    private String swaggerUrl;
    private boolean strictMode;

    public String getSwaggerUrl() {
        return swaggerUrl;
    }

    public void setSwaggerUrl(String swaggerUrl, boolean updateConfig) {
        this.swaggerUrl = swaggerUrl;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public void setStrictMode(boolean strictMode, boolean updateConfig) {
        this.strictMode = strictMode;
    }
}
