/*
 * Callback for changes to the hovered or selected row and columns, and for whether the mouse is
 * over the table.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface SwaggerHubTableInterfaceListener {
    void selectedOrHoveredElementChanged( int hoveredRow, int[] hoveredColumns, boolean isMouseOverTable );
}
