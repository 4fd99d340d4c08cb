/*
 * Sets the style for the previous and next page buttons in the pagination strip. The border colour
 * matches the background in the enabled, hovered and disabled states, so these buttons show no
 * visible border. A disabled button keeps the normal background and shows only a dimmer text
 * colour. The height of 24 matches PageButtonBuilder, so both kinds of button line up in one row.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

import com.welvitro.ready.ui.style.PaginationStyle;
import com.welvitro.soapui.ui.components.ButtonBuilder;
import com.welvitro.soapui.ui.components.FontFactory;

class NavigationButtonBuilder extends ButtonBuilder {
    public NavigationButtonBuilder() {
        this.enabledColor = PaginationStyle.PAGINATION_BACKGROUND_COLOR;
        this.enabledBorderColor = PaginationStyle.PAGINATION_BACKGROUND_COLOR;
        this.enabledTextColor = PaginationStyle.PAGE_NAVIGATION_LINK_ENABLE_TEXT_COLOR;

        this.hoveredColor = PaginationStyle.PAGE_NAVIGATION_LINK_HOVER_BACKGROUND_COLOR;
        this.hoveredBorderColor = PaginationStyle.PAGE_NAVIGATION_LINK_HOVER_BACKGROUND_COLOR;
        this.hoveredTextColor = PaginationStyle.PAGE_NAVIGATION_LINK_HOVER_TEXT_COLOR;

        this.disabledColor = PaginationStyle.PAGINATION_BACKGROUND_COLOR;
        this.disabledBorderColor = PaginationStyle.PAGINATION_BACKGROUND_COLOR;
        // Only the text colour tells a disabled button apart from an enabled one, because the
        // background and border stay the same.
        this.disabledTextColor = PaginationStyle.PAGE_NAVIGATION_LINK_DISABLE_TEXT_COLOR;

        this.height = 24;
        this.font = FontFactory.createBold();
    }
}
