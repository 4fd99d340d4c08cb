/*
 * Lists the two Swagger host kinds, API and APP.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

public enum SwaggerHostType {
    API, APP

}
