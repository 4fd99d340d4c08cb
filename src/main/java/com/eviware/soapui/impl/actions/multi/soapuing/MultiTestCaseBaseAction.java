/*
 * Serves as the base for actions on several selected test cases. perform keeps only the
 * WsdlTestCasePro targets in a shared list and then calls the subclass's showDialog. The nested
 * dialog base shows that list in a read-only table with name, suite and project columns. The table
 * has a titled border whose caption subclasses set.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableCellRenderer;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableHeaderRenderer;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public abstract class MultiTestCaseBaseAction extends MultiBaseAction {
    private static final int SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH = 60;

    /**
     * This list is shared with SourceTableModel, so its contents at dialog time are what the table
     * shows.
     */
    protected List<WsdlTestCasePro> testCaseProList;

    public MultiTestCaseBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    protected abstract void showDialog(Object param);


    @Override
    public void perform(ModelItem[] targets, Object param) {
        // The list is created once and cleared on each run, so the table model always reads the
        // same instance. Targets that are not WsdlTestCasePro are left out without notice.
        if (null == testCaseProList) {
            testCaseProList = new ArrayList<>();
        }
        testCaseProList.clear();
        for (ModelItem curElem : targets) {
            if (applies(curElem)) {
                testCaseProList.add((WsdlTestCasePro) curElem);
            }
        }
        // showDialog runs even when no target qualified, which shows an empty table.
        showDialog(param);
    }

    public boolean applies(ModelItem target) {
        return target instanceof WsdlTestCasePro;
    }

    /**
     * The titled border starts with an empty title. setSourceManagerCaption fills it in, and
     * getTitledBorder hands it to subclasses to place.
     */
    protected abstract class BaseTestCaseDialog extends MultiBaseDialog {
        private final TitledBorder sourceTitleBorder;

        BaseTestCaseDialog(Frame parent, String caption) {
            super(parent, caption);
            sourceTitleBorder = new TitledBorder(BorderFactory.createLineBorder(GlobalStyles.Common.BORDER_COLOR_SELECTED), "");
            setSize(570, 380);
            setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        }

        public void setSourceManagerCaption(String sourceManagerCaption) {
            sourceTitleBorder.setTitle(sourceManagerCaption);
        }

        protected TitledBorder getTitledBorder() {
            return sourceTitleBorder;
        }

        @Override
        protected JPanel buildSourcePanel() {
            JTable sourceTable = new JTable(new SourceTableModel());
            // The name column prefers 60 pixels. AUTO_RESIZE_LAST_COLUMN means any width change is
            // absorbed by the project column.
            sourceTable.getColumnModel().getColumn(0).setPreferredWidth(SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH);

            sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            sourceTable.setGridColor(GlobalStyles.Table.GRID_COLOR);
            sourceTable.setShowVerticalLines(false);
            sourceTable.setIntercellSpacing(new Dimension(0, 0));
            sourceTable.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
            sourceTable.getTableHeader().setDefaultRenderer(new MultiBaseDialogTableHeaderRenderer());
            MultiBaseDialogTableCellRenderer renderer = new MultiBaseDialogTableCellRenderer();

            // One renderer instance is shared by every column.
            for (int i = 0; i < sourceTable.getColumnCount(); i++) {
                sourceTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
            sourceTable.setRowHeight(24);
            sourceTable.setFocusable(false);

            CommonJScrollPane jHelpPane = new CommonJScrollPane(sourceTable);
            jHelpPane.setBackgroundColor(GlobalStyles.getDefaultPanelBackgroundColor());
            jHelpPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.Common.BORDER_COLOR_SELECTED));

            JPanel sourceManager = new JPanel(new BorderLayout());
            sourceManager.add(jHelpPane);

            return sourceManager;
        }

    }

    /**
     * Reads testCaseProList directly, so the rows show the latest perform call. The list is null
     * until perform has run at least once.
     */
    private class SourceTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return testCaseProList.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return testCaseProList.get(rowIndex).getName();
                case 1:
                    return testCaseProList.get(rowIndex).getTestSuite().getName();
                case 2:
                    return testCaseProList.get(rowIndex).getProject().getName();
                default:
                    // Only columns 0 to 2 exist, so the default branches in both switches are
                    // never reached while getColumnCount returns 3.
                    return "Unknown Value";
            }
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Test Suite";
                case 2:
                    return "Project";
                default:
                    return "Unknown Column";
            }

        }
    }
}
