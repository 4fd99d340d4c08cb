/*
 * Receives zero-based page indexes; callers shown here ignore the returned boolean.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination;

public interface SwaggerHubPaginationListener {
    boolean onPageChange(int page);
}
