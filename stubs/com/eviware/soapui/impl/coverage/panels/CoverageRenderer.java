package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a coverage cell as "covered/elements" (or the assertion count); until the coverage has
 * been initialized it shows nothing.
 */
public class CoverageRenderer extends DefaultTableCellRenderer {
    private final boolean assertionCoverage;
    private boolean initialized;

    public CoverageRenderer(boolean assertionCoverage) {
        this.assertionCoverage = assertionCoverage;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof Coverage<?> coverage) {
            if (initialized || assertionCoverage) {
                int covered = assertionCoverage ? coverage.getAssertionCoverageCount() : coverage.getCoverageCount();
                setText(covered + "/" + coverage.getElementCount());
            }
        } else if (value != null) {
            setText(value.toString());
        }
        return this;
    }
}
