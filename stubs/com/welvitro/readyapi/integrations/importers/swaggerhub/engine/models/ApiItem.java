package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one API of a
 * SwaggerHub specs response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiItem {
    private String name;
    private String description;
    private List<PropertyItem> properties = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PropertyItem> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertyItem> properties) {
        this.properties = properties;
    }
}
