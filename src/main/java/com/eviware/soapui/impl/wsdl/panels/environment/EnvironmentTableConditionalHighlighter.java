/*
 * Gives one table column the hovered-row background and either the action or the regular
 * foreground color. It applies only to the row whose index equals the y of the swingx.rollover
 * point.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsEditorStyle;

import java.awt.Point;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ConditionalHighlighter;

public class EnvironmentTableConditionalHighlighter extends ConditionalHighlighter {
	public EnvironmentTableConditionalHighlighter(int highlightColumn, boolean actionColumn) {
		super(EnvironmentsEditorStyle.HOVERED_ROW_BACKGROUND_COLOR,
				actionColumn ? EnvironmentsEditorStyle.ACTION_FOREGROUND_COLOR : EnvironmentsEditorStyle.TABLE_FOREGROUND_COLOR, highlightColumn,
				highlightColumn);
	}

	protected boolean test(ComponentAdapter componentAdapter) {
		// The rollover point's y holds the hovered row. When no row is hovered the point is null
		// and the test fails.
		Point p = (Point) componentAdapter.getComponent().getClientProperty("swingx.rollover");
		if (p != null && p.y == componentAdapter.row)
			return true;

		return false;
	}

}
