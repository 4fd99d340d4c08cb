/*
 * Names the two directions a pagination navigation button can step in.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

public enum NavigationActionType {
    PREVIOUS, NEXT
}
