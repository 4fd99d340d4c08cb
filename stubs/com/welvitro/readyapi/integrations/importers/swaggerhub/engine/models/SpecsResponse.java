package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the body of the
 * SwaggerHub specs search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecsResponse {
    private int totalCount;
    private List<ApiItem> apis = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ApiItem> getApis() {
        return apis;
    }

    public void setApis(List<ApiItem> apis) {
        this.apis = apis;
    }
}
