/*
 * Provides the shared selection handling and source table for actions that work on several
 * selected test steps. perform filters the selected tree nodes into selectedTestSteps and then
 * calls the subclass's showDialog. Dialogs built from BaseTestStepDialog show that list in a
 * four-column table whose model reads the list on every query. Subclasses supply the destination
 * content, settings panel and OK handling.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableCellRenderer;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableHeaderRenderer;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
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

public abstract class MultiTestStepBaseAction extends MultiBaseAction {
    private static final int SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH = 60;

    /**
     * Shared with SourceTableModel and with the subclasses' okClick; refilled in place by each
     * perform call.
     */
    protected List<WsdlTestStep> selectedTestSteps;

    /**
     * Constructor
     *
     * @param id          action id
     * @param name        name of the action
     * @param description action description
     */
    public MultiTestStepBaseAction(String id, String name, String description) {
        super(id, name, description);
    }

    /**
     * Provides showing a dialog to a user
     *
     * @param param
     */
    abstract protected void showDialog(Object param);

    /**
     * Cycle through selected items (actually selected nodes of a tree) and
     * forms the selectedTestSteps list out of them
     *
     * @param targets Nodes from which target objects are to be extracted
     * @param param   NA
     */
    @Override
    public void perform(ModelItem[] targets, Object param) {
        // The list is created once and cleared on every call, so steps from an earlier selection
        // never remain and the table model keeps reading the same list.
        if (this.selectedTestSteps == null) {
            this.selectedTestSteps = new ArrayList<WsdlTestStep>();
        }
        this.selectedTestSteps.clear();

        for (ModelItem curElem : targets) {
            // The cast below cannot fail because applies accepts only WsdlTestStep instances; any
            // other selected node is dropped without notice.
            if (this.applies(curElem)) {
                this.selectedTestSteps.add((WsdlTestStep) curElem);
            }
        }

        // Called only after the list is filled, because the dialog's table reads selectedTestSteps
        // when it is built and shown.
        showDialog(param);
    }

    /**
     * Provides checking if action applies to the specified object
     *
     * @param target JModelObjects by which selection is made
     * @return true if applies, false otherwise
     */
    @Override
    public boolean applies(ModelItem target) {
        return target instanceof WsdlTestStep;
    }


    /**
     * Gather common logic for the test step dialogs
     */
    protected abstract class BaseTestStepDialog extends MultiBaseDialog {
        /**
         * Starts with an empty title; setSourceManagerCaption later sets the title on this same
         * instance, which getTitledBorder returns.
         */
        private TitledBorder sourceTitleBorder = new TitledBorder(
                BorderFactory.createLineBorder(GlobalStyles.Common.BORDER_COLOR_SELECTED), "");

        /**
         * constructor
         *
         * @param parent  dialog's parent
         * @param caption caption/title of the dialog
         */
        BaseTestStepDialog(Frame parent, String caption) {
            super(parent, caption);
            // Default size; a subclass may call setSize again after construction, as the step
            // delete dialog does with 430 by 200.
            setSize(570, 380);
            setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        }

        public void setSourceManagerCaption(String sourceManagerCaption) {
            sourceTitleBorder.setTitle(sourceManagerCaption);
        }

        @Override
        protected TitledBorder getTitledBorder() {
            return sourceTitleBorder;
        }

        /**
         * Provides formation of the Source panel on Dialog
         *
         * @return JPanel
         */
        @Override
        protected JPanel buildSourcePanel() {
            // Rows come from selectedTestSteps, so the table shows the list exactly as perform
            // filled it.
            JTable sourceTable = new JTable(new SourceTableModel());
            sourceTable.getColumnModel().getColumn(0).setPreferredWidth(SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH);
            // Only the last column absorbs width changes, so the name column keeps its preferred
            // 60 pixels when the dialog is resized.
            sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            sourceTable.setGridColor(GlobalStyles.Table.GRID_COLOR);
            sourceTable.setShowVerticalLines(false);
            sourceTable.setIntercellSpacing(new Dimension(0, 0));
            sourceTable.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);

            sourceTable.getTableHeader().setDefaultRenderer(new MultiBaseDialogTableHeaderRenderer());
            MultiBaseDialogTableCellRenderer renderer = new MultiBaseDialogTableCellRenderer();
            // One renderer instance is shared by all four columns.
            for (int i = 0; i < sourceTable.getColumnCount(); i++) {
                sourceTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
            sourceTable.setRowHeight(24);
            sourceTable.setFocusable(false);
            CommonJScrollPane jHelpPane = new CommonJScrollPane(sourceTable);
            jHelpPane.setBackgroundColor(GlobalStyles.getDefaultPanelBackgroundColor());
            jHelpPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.Common.BORDER_COLOR_SELECTED));

            JPanel sourceManager = new JPanel(new BorderLayout());
            // Added without a constraint, so the scroll pane takes the BorderLayout center and
            // fills the panel.
            sourceManager.add(jHelpPane);

            return sourceManager;
        }

    }

    /**
     * Columns 0 to 3 are step name, test case, test suite and project; getValueAt and
     * getColumnName must keep the same order.
     */
    private class SourceTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return selectedTestSteps.size();
        }

        @Override
        public int getColumnCount() {
            // Must match the cases handled in getValueAt and getColumnName; any other index falls
            // through to the "Unknown" fallbacks.
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return selectedTestSteps.get(rowIndex).getName();
                case 1:
                    return selectedTestSteps.get(rowIndex).getTestCase().getName();
                case 2:
                    return selectedTestSteps.get(rowIndex).getTestCase().getTestSuite().getName();
                case 3:
                    return selectedTestSteps.get(rowIndex).getProject().getName();
            }
            return "Unknown Value";
        }

        @Override
        public String getColumnName(int c) {
            switch (c) {
                case 0:
                    return "Name";
                case 1:
                    return "Test Case";
                case 2:
                    return "Test Suite";
                case 3:
                    return "Project";
            }
            return "Unknown Column";
        }
    }
}
