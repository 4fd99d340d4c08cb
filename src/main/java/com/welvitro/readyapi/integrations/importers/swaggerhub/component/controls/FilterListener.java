/*
 * Callback contract for a filter control: one method starts a filtered search, one returns
 * matching entries from an in-project search, and one pushes rows into a table.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls;

import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;

import java.util.List;

public interface FilterListener {

    void onFilteredSearch( List<SwaggerHubParam> params );

    List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params);

    void updateTableData( List<SwaggerApiDescriptionEntry> data );

}
