/*
 * Two project-related states a SwaggerHub filter can refer to.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.param;

public enum SwaggerHubProjectParameters {
    IN_PROJECT,
    UPDATE_AVAILABLE
}
