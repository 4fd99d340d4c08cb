/*
 * Applies the environment editor's table look: font, colors, 24 pixel rows, horizontal grid lines
 * only and a viewport sized to the table. JXTable instances also get rollover highlighting, with
 * hover highlighters chosen by the model type. setAdditionalBorder wraps a renderer component's
 * existing border with an extra cell border, and the property table renderers call it on every
 * cell.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.HighlighterPipeline;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsEditorStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXTable;

public class EnvironmentTableUIUtils {
	public static void customizeTable(JTable servicesTable) {

		servicesTable.getTableHeader().setBorder(EnvironmentsEditorStyle.HEADER_BORDER);
		servicesTable.setFont(FontFactory.createRegular());
		servicesTable.setSelectionBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
		servicesTable.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
		servicesTable.setRowHeight(24);
		servicesTable.setRowMargin(1);
		servicesTable.setGridColor(GlobalStyles.Common.LIGHT_BORDER_COLOR);

		// Rollover is enabled because the highlighters read the swingx.rollover client property
		// that it maintains. Plain JTables get no hover effect.
		if (servicesTable instanceof JXTable) {
			JXTable table = (JXTable) servicesTable;
			table.setRolloverEnabled(true);
			HighlighterPipeline pipeline = configureHighLighters(table);
			table.setHighlighters(pipeline.getHighlighters());
			table.setColumnMargin(1);
		}

		servicesTable.setShowVerticalLines(false);
		servicesTable.setShowHorizontalLines(true);
		// This runs after the row height and margins are set, so the viewport matches the styled
		// table size.
		servicesTable.setPreferredScrollableViewportSize(servicesTable.getPreferredSize());
	}

	private static HighlighterPipeline configureHighLighters(JXTable table) {
		HighlighterPipeline highlighterPipeline = new HighlighterPipeline();
		// Services tables highlight columns 0 to 2 in the regular color and column 3 in the action
		// color. Endpoints tables use columns 0 and 1 regular and column 2 action. Any other model
		// gets an empty pipeline and no hover highlighting.
		if (table.getModel() instanceof ServicesTableModel) {
			EnvironmentTableConditionalHighlighter hoverPredicate = new EnvironmentTableConditionalHighlighter(0, false);
			highlighterPipeline.addHighlighter(hoverPredicate);
			hoverPredicate = new EnvironmentTableConditionalHighlighter(1, false);
			highlighterPipeline.addHighlighter(hoverPredicate);
			hoverPredicate = new EnvironmentTableConditionalHighlighter(2, false);
			highlighterPipeline.addHighlighter(hoverPredicate);
			hoverPredicate = new EnvironmentTableConditionalHighlighter(3, true);
			highlighterPipeline.addHighlighter(hoverPredicate);
		} else if (table.getModel() instanceof EndpointsTableModel) {
			EnvironmentTableConditionalHighlighter hoverPredicate = new EnvironmentTableConditionalHighlighter(0, false);
			highlighterPipeline.addHighlighter(hoverPredicate);
			hoverPredicate = new EnvironmentTableConditionalHighlighter(1, false);
			highlighterPipeline.addHighlighter(hoverPredicate);
			hoverPredicate = new EnvironmentTableConditionalHighlighter(2, true);
			highlighterPipeline.addHighlighter(hoverPredicate);
		}
		return highlighterPipeline;
	}

	public static void setAdditionalBorder(JComponent component) {
		Border border = component.getBorder();
		// The existing border stays on the outside and the extra cell border sits inside it.
		component.setBorder(BorderFactory.createCompoundBorder(border,
				EnvironmentsEditorStyle.ADDITIONAL_PROPERTIES_TABLE_CELL_BORDER));
	}
}
