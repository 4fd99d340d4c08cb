/*
 * Callback asked to move keyboard focus back to the search field.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface OnFocusSearchFieldListener {
    void onFocusSearchField();
}
