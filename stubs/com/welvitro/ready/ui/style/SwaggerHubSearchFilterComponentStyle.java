package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SwaggerHubSearchFilterComponentStyle {
    public static final Color WHITE_BACKGROUND = Color.WHITE;
    public static final Color SELECTED_ROW_BACKGROUND = new Color(0xD4, 0xE6, 0xF9);
    public static final Color HOVERED_ROW_BACKGROUND = new Color(0xE8, 0xF1, 0xFB);
    public static final Color HEADER_BACKGROUND_COLOR = new Color(0xF5, 0xF6, 0xF7);
    public static final Color TABLE_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color SELECT_OPTIONS_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color NAME_COLUMN_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color HOVERED_COMBOBOX_POPUP_TEXT_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color HEADER_TEXT_COLOR = new Color(0x8A, 0x8F, 0x94);
    public static final Color COMBOBOX_BORDER_HOVERED_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color COMBOBOX_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Border SELECT_OPTION_LABEL_EMPTY_BORDER = BorderFactory.createEmptyBorder(4, 8, 4, 8);
    public static final Border SEARCH_FIELD_BORDER = BorderFactory.createEmptyBorder(8, 0, 8, 0);
    public static final Border RADIO_BUTTON_PANEL_BOTTOM_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR);
    public static final Border PUBLIC_API_RADIO_BORDER = BorderFactory.createEmptyBorder(0, 16, 0, 0);
    public static final Border MY_API_RADIO_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    public static final Border POPUP_OPTION_LABEL_EMPTY_BORDER = BorderFactory.createEmptyBorder(4, 12, 4, 12);
    public static final Border POPUP_NAME_LABEL_EMPTY_BORDER = BorderFactory.createEmptyBorder(8, 12, 4, 12);
    public static final Border COMBOBOX_EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 6, 2, 6);
    public static final Border CELL_EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 8, 0, 8);

    private SwaggerHubSearchFilterComponentStyle() {
    }

    public static Border createCellBorder() {
        return BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR);
    }

    public static Border createTablePanelBorder() {
        return BorderFactory.createLineBorder(BORDER_COLOR);
    }

    public static Border createTableBorder() {
        return BorderFactory.createEmptyBorder();
    }

    public static Border createHeaderBorder() {
        return BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR);
    }

    /** The blank corner above the vertical scroll bar, painted like the header. */
    public static JComponent createHeaderCorner() {
        JPanel corner = new JPanel();
        corner.setBackground(HEADER_BACKGROUND_COLOR);
        corner.setBorder(createHeaderBorder());
        return corner;
    }

    public static Border createFilterComboboxBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(COMBOBOX_BORDER_COLOR), COMBOBOX_EMPTY_BORDER);
    }

    public static Border createFilterComboboxPopupBorder() {
        return BorderFactory.createLineBorder(COMBOBOX_BORDER_COLOR);
    }

    public static Border createComboboxPopupBorder() {
        return BorderFactory.createLineBorder(COMBOBOX_BORDER_COLOR);
    }

    public static Border createCheckboxMarginCellCompoundBorder() {
        return BorderFactory.createCompoundBorder(createCellBorder(), BorderFactory.createEmptyBorder(0, 12, 0, 0));
    }
}
