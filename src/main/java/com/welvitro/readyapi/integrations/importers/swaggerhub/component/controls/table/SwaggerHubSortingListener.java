/*
 * Callback with a single method and no arguments, for reacting to a sort.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface SwaggerHubSortingListener {
    void onSort();
}
