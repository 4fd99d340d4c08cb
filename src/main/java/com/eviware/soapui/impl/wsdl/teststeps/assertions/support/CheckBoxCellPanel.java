/*
 * Shows one checkbox in a table cell, drawn with the border shared with the data and metadata
 * tree, and with a background that follows the table's row selection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataContentTreeCreator;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import javax.annotation.Nullable;
import javax.swing.JCheckBox;

/**
 * Simple cell panel that has a checkbox.
 */
public class CheckBoxCellPanel extends SelectElementCell {

	public CheckBoxCellPanel() {
		this(null);
	}

	/**
	 * The no-argument constructor passes a null tooltip here.
	 */
	public CheckBoxCellPanel(@Nullable String tooltip) {
		super(tooltip);
		setBorder(DataAndMetadataContentTreeCreator.OUTSIDE_BORDER);
	}

	@Override
	protected JCheckBox createCheckbox() {
		return ButtonFactory.createCheckBox(null);
	}

	public void updatePanel(Object value, boolean isSelected) {
		// The value must be a Boolean; any other type throws ClassCastException here.
		setSelected((Boolean) value);
		// A selected row takes the selection color and any other row the table background, so the
		// panel blends with its row.
		setBackground(isSelected ? GlobalStyles.Common.BACKGROUND_SELECTED_COLOR : GlobalStyles.Table.BACKGROUND_COLOR);
	}
}
