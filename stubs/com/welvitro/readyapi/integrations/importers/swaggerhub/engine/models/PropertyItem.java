package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one property of an
 * API in a SwaggerHub specs response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyItem {
    private String type;
    private String url;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
