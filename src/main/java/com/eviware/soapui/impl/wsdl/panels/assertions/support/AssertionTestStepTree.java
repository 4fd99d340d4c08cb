/*
 * Shows the assertion entries of one AssertionTestStep as a tree table whose hidden root holds the
 * step and whose rows are nested entry nodes. The columns and their values come from
 * AssertionTestStepTreeModel. This class adds renderers, row-to-entry lookups and a test-run
 * listener that refreshes the model after each assertion step runs. The listener is registered on
 * the test case in the constructor and is removed only by release(), so callers should call
 * release() when they discard the component.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.AuthRepository.Impl.SimpleHeaderCellRenderer;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTreeModel.AssertionEntryTreeNode;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.google.common.base.Strings;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class AssertionTestStepTree extends ReadyAPIJXTreeTable {
    private AssertionTestStep assertionTestStep;
    private AssertionTestStepTreeModel assertionTestStepTreeModel;
    /**
     * Registered on the owning test case in the constructor; release() removes this same instance,
     * so the field must keep the original object.
     */
    private InternalTestRunListener listener = new InternalTestRunListener();
    /**
     * Fixed minimum and maximum width, in pixels, given to each label in the hierarchical column.
     */
    private final static int ASSERTION_ENTRY_LENGTH = 300;

    public AssertionTestStepTree(AssertionTestStep testStep) {
        this.assertionTestStep = testStep;

        setScrollsOnExpand(true);
        setRootVisible(false);
        setShowVerticalLines(true);
        setColumnMargin(1);
        setShowHorizontalLines(true);
        setHorizontalScrollEnabled(true);
        setRowMargin(1);
        setShowGrid(true);
        setIntercellSpacing(new Dimension(1, 1));
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setDragEnabled(true);
        setExpandsSelectedPaths(true);
        // A count of 0 stops row clicks from expanding or collapsing nodes, so clicks only change
        // the selection.
        setToggleClickCount(0);
        setLeafIcon(null);
        setClosedIcon(null);
        setOpenIcon(null);

        this.assertionTestStepTreeModel = new AssertionTestStepTreeModel(testStep);
        setTreeTableModel(assertionTestStepTreeModel);
        expandAll();
        // Must come after the model is set, because the listener's afterStep reads
        // assertionTestStepTreeModel.
        testStep.getTestCase().addTestRunListener(listener);
        // Columns 1 to 3 are Source, Property and Message. Column 0 is the hierarchical column and
        // is drawn by the tree cell renderer set below.
        this.getColumnModel().getColumn(1).setCellRenderer(new InternalTableCellRender());
        this.getColumnModel().getColumn(2).setCellRenderer(new InternalTableCellRender());
        this.getColumnModel().getColumn(3).setCellRenderer(new InternalTableCellRender());
        this.setTreeCellRenderer(new AssertionEntryTreeCellRenderer());
        this.setSelectionBackground(GlobalStyles.NavigatorStyle.SELECTED_BACKGROUND_COLOR);
        this.setSelectionForeground(GlobalStyles.NavigatorStyle.SELECTED_FOREGROUND_COLOR);
        this.getTableHeader().setDefaultRenderer(new SimpleHeaderCellRenderer());
        this.getTableHeader().setReorderingAllowed(false);
        this.getColumn(0).setPreferredWidth(200);
        this.getColumn(1).setMinWidth(150);
        this.getColumn(2).setMinWidth(150);

        expandAll();
    }

    public AssertionTestStep getAssertionTestStep() {
        return assertionTestStep;
    }

    /**
     * Starts from the default tree label and, for entry nodes, replaces the text with the
     * assertion name, sets the same name as the tooltip, and uses the entry's icon. A disabled
     * entry is drawn with a disabled label.
     */
    private class AssertionEntryTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 5460334989046295665L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            JLabel label =
                    (JLabel) super.getTreeCellRendererComponent(tree, node, sel, expanded, leaf, row, hasFocus);

            if (node instanceof AssertionEntryTreeNode) {
                AssertionEntry assertionEntry = ((AssertionEntryTreeNode) node).getAssertionEntry();
                String text = assertionEntry.getAssertionName();
                label.setText(text);
                label.setToolTipText(text);
                label.setIcon(assertionEntry.getIcon());
                label.setEnabled(!assertionEntry.isDisabled());
            }
            // Minimum and maximum sizes are both set to ASSERTION_ENTRY_LENGTH, and the height is
            // kept at the label's current height.
            label.setMinimumSize(new Dimension(ASSERTION_ENTRY_LENGTH, label.getHeight()));
            label.setMaximumSize(new Dimension(ASSERTION_ENTRY_LENGTH, label.getHeight()));

            return label;
        }
    }

    /**
     * Turns a visible row index into its tree path. The last component is cast to
     * AssertionEntryTreeNode, which holds because the root is hidden and every visible row is an
     * entry node.
     */
    public AssertionEntry getAssertionEntryByTreeRow(Integer rowId) {
        TreePath pathForRow = getPathForRow(rowId);
        AssertionEntryTreeNode node = (AssertionEntryTreeNode) pathForRow.getLastPathComponent();
        return node.getAssertionEntry();
    }

    /**
     * Looks up the selected row's entry, then finds its node again through the model's depth-first
     * search. Top-level entries have the step root as parent, which is not an
     * AssertionEntryTreeNode, so null is returned for them.
     */
    public AssertionEntry getParentAssertionEntry() {
        int selectedRow = getSelectedRow();
        AssertionEntry assertionEntry = getAssertionEntryByTreeRow(selectedRow);
        AssertionEntryTreeNode entryNode = assertionTestStepTreeModel.getAssertionEntryNodeByEntry(assertionEntry);
        if (entryNode.getParent() instanceof AssertionEntryTreeNode) {
            return ((AssertionEntryTreeNode) entryNode.getParent()).getAssertionEntry();
        }
        return null;
    }

    public DefaultMutableTreeTableNode getAssertionEntryNodeByRow(Integer rowId) {
        TreePath pathForRow = getPathForRow(rowId);
        return (AssertionEntryTreeNode) pathForRow.getLastPathComponent();
    }

    /**
     * Reacts to the completion of any AssertionTestStep in the test case, not only this one. It
     * rebuilds the model so that new statuses and messages appear.
     */
    private class InternalTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            TestStep step = result.getTestStep();
            if (step instanceof AssertionTestStep) {
                DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode) assertionTestStepTreeModel.getRoot();
                // The expanded paths must be captured before updateAssertionTestStepNode, because
                // the structure-changed event it fires collapses the tree below the root.
                Enumeration<?> expandedSet = getExpandedDescendants(new TreePath(root));
                assertionTestStepTreeModel.updateAssertionTestStepNode();

                // restore the expansion state lost by the structure refresh
                if (expandedSet != null) {
                    while (expandedSet.hasMoreElements()) {
                        TreePath treePath = (TreePath) expandedSet.nextElement();
                        expandPath(treePath);
                    }
                }
            }
        }
    }

    /**
     * Used for the Source, Property and Message columns. It sets the tooltip from the cell text
     * and greys out cells of disabled entries.
     */
    private class InternalTableCellRender extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1768321219031596364L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel label =
                    (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // DefaultTableCellRenderer reuses one label for every cell, so the tooltip is cleared
            // explicitly for empty text. Otherwise the previous cell's tooltip would remain.
            if (!Strings.isNullOrEmpty(label.getText())) {
                label.setToolTipText(label.getText());
            } else {
                label.setToolTipText(null);
            }
            // The row index given by the table is mapped back through the tree path to find the
            // entry for this cell.
            AssertionEntryTreeNode node = (AssertionEntryTreeNode) getAssertionEntryNodeByRow(row);
            if (node.getAssertionEntry() != null) {
                label.setEnabled(!node.getAssertionEntry().isDisabled());
            }
            return label;
        }
    }

    /**
     * Announces a rename to property-change listeners on this component under the property name
     * "Assertion".
     */
    public void fireNameChanged(String oldValue, String newValue) {
        firePropertyChange("Assertion", oldValue, newValue);
    }

    /**
     * Detaches the test-run listener added in the constructor. The model's own listeners are
     * released separately through AssertionTestStepTreeModel.release().
     */
    public void release() {
        assertionTestStep.getTestCase().removeTestRunListener(listener);
    }

}
