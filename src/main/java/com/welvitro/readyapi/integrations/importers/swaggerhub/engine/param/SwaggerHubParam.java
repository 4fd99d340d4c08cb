/*
 * Contract for one request parameter, given as a name and its textual value.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public interface SwaggerHubParam {
    String getName();

    String getValue();
}
