/*
 * Receives pagination events; PagesControl calls only the navigation and page methods, never
 * onChangePageSizeEvent.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

public interface PagesControlListener {
    void onNavigationActionEvent(NavigationActionType navigationActionType);

    void onPageActionEvent(String title, int pageComponentIndex);

    void onChangePageSizeEvent(int pageSize);
}
