/*
 * Holds the pixel sizes, colours and borders used by the environments editor. The colours are read
 * from GlobalStyles when the class loads, and the borders are built from those colours and the
 * margin constants. Several borders are nested compound borders, so their total insets add up
 * across layers.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class EnvironmentsEditorStyle
{
	/**
	 * All sizes here are in pixels.
	 */
	public static final int CONFIGURE_COLUMN_WIDTH = 81;
	public static final int TABLE_ROW_HEIGHT = 24;
	/**
	 * Used as the left padding of the environment list and as the padding on both sides of
	 * margined cells.
	 */
	public static final int TABLE_CELL_MARGIN = 12;
	public static final int TOOLBAR_XSMALL_MARGIN = 4;
	public static final int TOOLBAR_SMALL_MARGIN = 7;
	public static final int TOOLBAR_MEDIUM_MARGIN = 8;
	public static final int TOOLBAR_LARGE_MARGIN = 9;
	public static final int CELL_MARGIN = 1;
	public static final int TAB_PANE_INSETS = 12;
	public static final int PROPS_TABLE_LEFT_MARGIN = 3;

	/**
	 * These hold the GlobalStyles colour references as they stand when this class initialises.
	 */
	public static final Color HOVERED_ROW_BACKGROUND_COLOR = GlobalStyles.EnvironmentList
			.HOVERED_ROW_BACKGROUND_COLOR;
	public static final Color ACTION_FOREGROUND_COLOR = GlobalStyles.Button.ENABLED_TEXT_COLOR_WHITE;
	public static final Color TABLE_FOREGROUND_COLOR = GlobalStyles.Common.ENABLED_TEXT_COLOR;
	public static final Color TABLE_BACKGROUND_COLOR = GlobalStyles.Table.BACKGROUND_COLOR;
	public static final Color TABLE_SELECTED_BACKGROUND_COLOR = GlobalStyles.Table.SELECTED_BACKGROUND_COLOR;
	public static final Color HEADER_BACKGROUND_COLOR = GlobalStyles.Table.HEADER_ALT_BACKGROUND_COLOR;

	/**
	 * A 1px top line in the default border colour over a 1px bottom line in the toolbar colour,
	 * then 4px top and bottom and 8px side padding, giving insets of 5 top, 8 left, 5 bottom and 8
	 * right.
	 */
	public static final Border ENVIRONMENTS_PANEL_TOOLBAR_BORDER = BorderFactory.createCompoundBorder(BorderFactory
			.createCompoundBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.Borders
					.DEFAULT_COLOR ), BorderFactory.createMatteBorder( 0, 0, 1, 0, GlobalStyles.Toolbar
					.LOWER_BORDER_COLOR ) ), BorderFactory.createEmptyBorder( TOOLBAR_XSMALL_MARGIN,
					TOOLBAR_MEDIUM_MARGIN, TOOLBAR_XSMALL_MARGIN, TOOLBAR_MEDIUM_MARGIN ) );

	/**
	 * A 1px grid-coloured bottom line plus 12px of left padding for the list rows.
	 */
	public static final Border ENVIRONMENT_LIST_BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder( 0, 0, 1, 0, GlobalStyles.Table.HEADER_GRID_COLOR ),
			BorderFactory.createEmptyBorder( 0, TABLE_CELL_MARGIN, 0, 0 ) );

	public static final Border TAB_PANE_MARGIN_BORDER = BorderFactory.createEmptyBorder( TAB_PANE_INSETS,
			TAB_PANE_INSETS, TAB_PANE_INSETS, TAB_PANE_INSETS );

	public static final Border MARGINED_CELL_BORDER = BorderFactory.createEmptyBorder( 0, TABLE_CELL_MARGIN, 0,
			TABLE_CELL_MARGIN );

	/**
	 * Padding of 9 top, 8 on each side and 8 bottom; the bottom is a literal 8, not a constant.
	 */
	public static final Border TOOLBAR_MARGIN_BORDER = BorderFactory.createEmptyBorder( TOOLBAR_LARGE_MARGIN,
			TOOLBAR_MEDIUM_MARGIN, 8, TOOLBAR_MEDIUM_MARGIN );

	/**
	 * Same as the toolbar margin but with 7px sides.
	 */
	public static final Border EXTERNAL_RESOURCE_TOOLBAR_MARGIN_BORDER = BorderFactory.createEmptyBorder(
			TOOLBAR_LARGE_MARGIN, TOOLBAR_SMALL_MARGIN, 8, TOOLBAR_SMALL_MARGIN );

	/**
	 * No right edge, because each header cell draws its own right line.
	 */
	public static final Border HEADER_BORDER = BorderFactory.createMatteBorder( 1, 1, 1, 0, GlobalStyles.Common
			.LIGHT_BORDER_COLOR );

	/**
	 * Declared after MARGINED_CELL_BORDER on purpose: static fields initialise in order, and
	 * moving this above it would pass null. The insets come to 12 left and 13 right.
	 */
	public static final Border HEADER_CELL_BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder( 0, 0, 0, 1, GlobalStyles.Common.LIGHT_BORDER_COLOR ),
			MARGINED_CELL_BORDER );

	/**
	 * Open at the bottom so the header joins the table body below it.
	 */
	public static final Border CUSTOM_PROPERTIES_TABLE_HEADER_BORDER = BorderFactory.createMatteBorder( 1, 1, 0, 1,
			GlobalStyles.Table.HEADER_GRID_COLOR );

	public static final Border ADDITIONAL_PROPERTIES_TABLE_CELL_BORDER = BorderFactory.createEmptyBorder( 0,
			PROPS_TABLE_LEFT_MARGIN, 0, 0 );

}
