package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One row per test step of a test case: breakpoint, step and execution marker columns; the
 * first and last are drawn by the table's renderers.
 */
public class BreakPointsTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"", "Test Step", ""};
    private final WsdlTestCase testCase;

    public BreakPointsTableModel(WsdlTestCase testCase) {
        this.testCase = testCase;
    }

    @Override
    public int getRowCount() {
        return testCase.getTestStepCount();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        WsdlTestStep testStep = testCase.getTestStepAt(rowIndex);
        return columnIndex == 1 ? testStep.getLabel() : testStep;
    }
}
