/*
 * Renders the breakpoint table. Column 0 gets a new centered label showing the icon for the
 * breakpoint of the step on that row, with the table's normal or selected background. All other
 * columns keep the default rendering.
 */
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class BreakPointIconRenderer extends DefaultTableCellRenderer {

    WsdlTestCasePro testCase;

    public BreakPointIconRenderer(WsdlTestCasePro testCase) {
        this.testCase = testCase;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                                                   final int row, final int column) {
        // The default component is still built for column 0, but it is returned only for the other
        // columns.
        final JComponent result = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        switch (column) {
            case 0: {
                final JLabel label = new JLabel();
                label.setIcon(UISupport.createImageIcon(getBreakPoint(row).getIconPath()));
                label.setHorizontalAlignment(SwingConstants.CENTER);
                // The label must be opaque, or the background set below would not be painted.
                label.setOpaque(true);

                Color background = isSelected ? GlobalStyles.Table.SELECTED_BACKGROUND_COLOR : GlobalStyles.Table.BACKGROUND_COLOR;
                label.setBackground(background);
                return label;
            }
            default:
                return result;
        }
    }

    private BreakPoint getBreakPoint(int row){
        // The row index is used as the step index, so table rows must follow the test case's step
        // order.
        final TestStep selectedTestStep = this.testCase.getTestStepAt(row);
        // Rendering a row whose step has no breakpoint yet creates one through getBreakPoint.
        return testCase.getBreakPoints().getBreakPoint(selectedTestStep.getId());
    }
}
