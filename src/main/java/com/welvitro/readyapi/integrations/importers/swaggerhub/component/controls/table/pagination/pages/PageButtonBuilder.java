/*
 * Sets the style for the numbered page buttons. Unlike the navigation style, the enabled and
 * hovered states have a visible border. A checked state is also defined, with its own colours and
 * a bold font in place of the usual semibold one, to mark the current page. No disabled colours
 * are set here, so that state uses whatever ButtonBuilder already holds.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

import com.welvitro.ready.ui.style.PaginationStyle;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.FontFactory;

class PageButtonBuilder extends ButtonBuilder {
    public PageButtonBuilder() {
        this.enabledColor = PaginationStyle.PAGINATION_BACKGROUND_COLOR;
        this.enabledBorderColor = PaginationStyle.PAGINATION_BORDER_COLOR;
        this.enabledTextColor = PaginationStyle.PAGE_LINK_ENABLE_TEXT_COLOR;

        this.hoveredColor = PaginationStyle.PAGE_NAVIGATION_LINK_HOVER_BACKGROUND_COLOR;
        this.hoveredBorderColor = PaginationStyle.PAGE_NAVIGATION_LINK_HOVER_BORDER_COLOR;
        this.hoveredTextColor = PaginationStyle.PAGE_LINK_HOVER_TEXT_COLOR;

        this.checkedColor = PaginationStyle.PAGE_LINK_CHECKED_BACKGROUND_COLOR;
        this.checkedBorderColor = PaginationStyle.PAGE_LINK_CHECKED_BORDER_COLOR;
        this.checkedTextColor = PaginationStyle.PAGE_LINK_CHECKED_TEXT_COLOR;
        // The checked font only changes weight from semibold to bold, so a checked page button
        // keeps the same height of 24.
        this.checkedFont = FontFactory.createBold();

        this.height = 24;
        this.font = FontFactory.createSemibold();
    }
}
