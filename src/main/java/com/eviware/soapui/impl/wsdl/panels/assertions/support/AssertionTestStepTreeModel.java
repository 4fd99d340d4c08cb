/*
 * Keeps a tree-table model of an AssertionTestStep's assertion entries in step with the step. The
 * root node wraps the step, and each entry becomes an AssertionEntryTreeNode, with group
 * assertions recursing into their children. Listeners on the step, on each group assertion and on
 * the test suite insert, remove or rebuild nodes and then fire SwingX model events. Nodes are
 * located again with a depth-first search that compares AssertionEntry objects with equals. The
 * constructor registers the listeners and release() removes the step-level and suite-level ones.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class AssertionTestStepTreeModel extends DefaultTreeTableModel {
    private AssertionTestStepTreeNode rootNode;
    private AssertionTestStep assertionTestStep;

    /**
     * The length of this array defines the column count. Index 0 is the tree column and indexes 1
     * to 3 match the cases in getValueAt.
     */
    private String[] columnNames = new String[]{
            "Assertion",
            "Source",
            "Property",
            "Message"};

    /**
     * Reporting TreeTableModel.class for column 0 is what tells the tree table to draw that column
     * as the tree.
     */
    public static final Class<?> hierarchicalColumnClass = TreeTableModel.class;

    /**
     * A single instance is shared by the step and by every group assertion, so entries added
     * anywhere go through the same insert logic.
     */
    InternalAssertionEntryListener assertionStepListener = new InternalAssertionEntryListener();
    InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();

    public AssertionTestStepTreeModel(AssertionTestStep testStep) {
        this.rootNode = new AssertionTestStepTreeNode(testStep);
        setRoot(rootNode);
        this.assertionTestStep = testStep;
        this.assertionTestStep.addAssertionTestStepListener(assertionStepListener);
        // Suite-level registration is needed because step moves are reported to the test suite,
        // not to the assertion step.
        this.assertionTestStep.getTestCase().getTestSuite().addTestSuiteListener(testSuiteListener);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 0 ? hierarchicalColumnClass : AssertionEntryTreeNode.class;

    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Object getValueAt(Object node, int columnNumber) {

        // The root only wraps the step and has no column values, so it falls through to null.
        if (!rootNode.equals(node)) {
            AssertionEntry entry = ((AssertionEntryTreeNode) node).getAssertionEntry();
            switch (columnNumber) {
                case 0:
                    return entry.getAssertionName();
                case 1:
                    return entry.getSourceName();
                case 2:
                    // The placeholder "<Select Property>" is shown as an empty cell, and any other
                    // property name is shown as it is.
                    return
                            !"<Select Property>".equals(entry.getPropertyName()) ? entry.getPropertyName() : "";
                case 3:
                    // A disabled source step takes priority over any status, so the message is
                    // "Source Disabled" even after a run.
                    if(entry.getSource() instanceof TestStep && ((TestStep)entry.getSource()).isDisabled()){
                        return "Source Disabled";
                    }
                    // An UNKNOWN status is returned on its own, with no counts or error details
                    // appended.
                    if (entry.getStatus() == Assertable.AssertionStatus.UNKNOWN) {
                        return entry.getStatus();
                    } else {
                        // For a group, the text combines the status with the group's counts. For
                        // example, 2 failed and 3 passed children give the status followed by " -
                        // 2 failed, 3 valid.".
                        if (entry.isGroup()) {
                            return entry.getStatus() + " - " + ((GroupAssertion) entry.getAssertion()).getNumberOfFailedAssertions() + " failed, "
                                    + ((GroupAssertion) entry.getAssertion()).getNumberOfPassedAssertions() + " valid.";
                        } else {
                            // The status and the error details are joined with no separator
                            // between them.
                            return entry.getStatus() + entry.getErrorDetails();
                        }
                    }
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(Object node, int columnIndex) {
        return false;
    }

    public void insertAssertionEntryNode(DefaultMutableTreeTableNode childNode, DefaultMutableTreeTableNode parentNode) {
        parentNode.add(childNode);
        // Adding the first child under the root fires a full structure change on the root instead
        // of a child-added event.
        if (parentNode.equals(rootNode) && rootNode.getChildCount() == 1) {
            nodeStructureChanged(rootNode);
        } else {
            // Every other insertion fires a child-added event carrying the parent's path and the
            // new child's index within that parent.
            modelSupport.fireChildAdded(new TreePath(getPathToRoot(parentNode)), parentNode.getIndex(childNode),
                    childNode);
        }
    }

    public void removeAssertionEntryNode(DefaultMutableTreeTableNode childNode) {
        removeNodeFromParent(childNode);
    }

    /**
     * Fires a structure change from the root down, which makes views re-read every node and
     * collapse expanded paths.
     */
    public void updateAssertionTestStepNode() {
        nodeStructureChanged(rootNode);
    }

    /**
     * The root node. It wraps the step and builds one AssertionEntryTreeNode per top-level entry,
     * and each of those builds its own subtree.
     */
    public class AssertionTestStepTreeNode extends DefaultMutableTreeTableNode {
        private AssertionTestStep testStep;

        public AssertionTestStepTreeNode(AssertionTestStep testStep) {
            super(testStep, true);
            this.testStep = testStep;

            for (AssertionEntry entry : testStep.getAssertionEntryList()) {
                AssertionEntryTreeNode childNode = new AssertionEntryTreeNode(entry);
                add(childNode);
            }
        }
    }

    /**
     * A node for one assertion entry. The AssertionEntry is the user object. The name, status and
     * leaf flag are copied from the entry when the node is built, while getValueAt reads the entry
     * itself.
     */
    public class AssertionEntryTreeNode extends DefaultMutableTreeTableNode {

        private String entryName;
        private String stepName;
        private String propertyName;
        private String status;
        private boolean isLeaf;
        InternalAssertionEntryListener listener;
        private AssertionEntry assertionEntry;

        /**
         * Builds its children before listening to its own entry. A group entry also gets the
         * model's shared listener, so entries added inside the group are inserted under this node.
         */
        public AssertionEntryTreeNode(AssertionEntry entry) {
            super(entry);
            listener = new InternalAssertionEntryListener();
            assertionEntry = entry;
            createChildNodes(assertionEntry);
            assertionEntry.addAssertionEntryListener(listener);
            if (entry.isGroup()) {
                ((GroupAssertion) entry.getAssertion()).addAssertionEntryListener(assertionStepListener);
            }
        }

        /**
         * A group becomes a non-leaf node that allows children and gets one child node per child
         * entry. Any other entry is a leaf that allows no children. Step and property names are
         * stored only for leaves and stay null for groups.
         */
        public void createChildNodes(AssertionEntry entry) {
            if (entry.isGroup()) {
                isLeaf = false;
                setAllowsChildren(true);
                entryName = entry.getAssertionName();
                if (entry.getChildCount() > 0) {

                    for (AssertionEntry entryChild : entry.getChildList()) {
                        AssertionEntryTreeNode childNode = new AssertionEntryTreeNode(entryChild);
                        add(childNode);
                    }
                }
            } else {
                setAllowsChildren(false);
                isLeaf = true;
                entryName = entry.getAssertionName();
                stepName = entry.getSourceName();
                propertyName = entry.getPropertyName();
            }
            // The status string is stored once here and is not updated when the entry's status
            // changes later.
            status = entry.getStatus().toString();
        }

        public String getName() {
            return entryName;
        }

        public String getStepName() {
            return stepName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the flag set in createChildNodes, so an empty group still counts as a non-leaf.
         */
        @Override
        public boolean isLeaf() {
            return isLeaf;
        }

        public AssertionEntry getAssertionEntry() {
            return (AssertionEntry) getUserObject();
        }

        public void release() {
            assertionEntry.removeAssertionEntryListener(listener);
        }

    }

    /**
     * Turns entry events from the step and from group assertions into node changes and model
     * events.
     */
    private class InternalAssertionEntryListener implements AssertionEntryListener {

        public void assertionEntryAdded(AssertionEntry entry, AssertionEntryMarker parent) {

            AssertionEntryTreeNode newNode = new AssertionEntryTreeNode(entry);
            // A parent that is an AssertionEntry means the new entry goes inside a group, whose
            // node is found by search. Any other marker puts it under the root.
            if (parent instanceof AssertionEntry) {
                insertAssertionEntryNode(newNode, getAssertionEntryNodeByEntry((AssertionEntry) parent));
            } else {
                insertAssertionEntryNode(newNode, (DefaultMutableTreeTableNode) getRoot());
            }
        }

        /**
         * The search returns null for an unknown entry, and nodeStructureChanged ignores null, so
         * no event is fired in that case.
         */
        public void assertionEntryChanged(AssertionEntry entry) {
            AssertionEntryTreeNode entryNode = getAssertionEntryNodeByEntry(entry);
            nodeStructureChanged(entryNode);
        }

        /**
         * Removal is skipped when no node matches the entry, so a repeated or unknown removal does
         * nothing.
         */
        public void assertionEntryRemoved(AssertionEntry entry, AssertionEntryMarker parent) {
            AssertionEntryTreeNode entryNode = getAssertionEntryNodeByEntry(entry);
            if (entryNode != null) {
                removeAssertionEntryNode(entryNode);
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first node whose entry equals the given
     * one, or null if none matches. The root itself is never compared. A non-leaf is compared
     * first and its subtree is searched only if it does not match.
     */
    public AssertionEntryTreeNode getAssertionEntryNodeByEntry(AssertionEntry entry) {

        AssertionEntryTreeNode theNode = null;
        for (int i = 0; i < rootNode.getChildCount(); ++i) {

            AssertionEntryTreeNode node = (AssertionEntryTreeNode) rootNode.getChildAt(i);
            if (node.isLeaf()) {
                if (node.getAssertionEntry().equals(entry)) {
                    theNode = node;
                    break;
                }
            } else {
                if (node.getAssertionEntry().equals(entry)) {
                    theNode = node;
                    break;
                } else {
                    theNode = findChildNode(entry, node);
                    if (theNode != null) {
                        break;
                    }
                }

            }
        }

        return theNode;
    }

    /**
     * Applies the same depth-first rule below parentNode. A hit in a deeper subtree stops the loop
     * at once, so later siblings are not visited.
     */
    private AssertionEntryTreeNode findChildNode(AssertionEntry entry, DefaultMutableTreeTableNode parentNode) {
        AssertionEntryTreeNode entryNode = null;
        for (int i = 0; i < parentNode.getChildCount(); ++i) {
            AssertionEntryTreeNode child = (AssertionEntryTreeNode) parentNode.getChildAt(i);
            if (child.isLeaf()) {
                if (child.getAssertionEntry().equals(entry)) {
                    entryNode = child;
                    break;
                }
            } else {
                if (child.getAssertionEntry().equals(entry)) {
                    entryNode = child;
                    break;
                } else {
                    AssertionEntryTreeNode tmpNode = findChildNode(entry, child);
                    if (tmpNode != null) {
                        entryNode = tmpNode;
                        break;
                    }
                }
            }
        }
        return entryNode;
    }

    /**
     * Recursively detaches every descendant's entry listener, and for groups the shared model
     * listener, before those nodes are discarded. The node passed in is not released itself.
     */
    private void releaseNodes(DefaultMutableTreeTableNode parentNode) {
        for (int i = 0; i < parentNode.getChildCount(); ++i) {
            AssertionEntryTreeNode child = (AssertionEntryTreeNode) parentNode.getChildAt(i);
            releaseNodes(child);
            child.release();
            if (child.getAssertionEntry().isGroup()) {
                ((GroupAssertion) child.getAssertionEntry().getAssertion()).removeAssertionEntryListener(assertionStepListener);
            }
        }
    }

    /**
     * Detaches the listeners added in the constructor. Node-level listeners are detached only
     * through releaseNodes.
     */
    public void release() {
        this.assertionTestStep.removeAssertionTestStepListener(assertionStepListener);
        this.assertionTestStep.getTestCase().getTestSuite().removeTestSuiteListener(testSuiteListener);
    }

    /**
     * Any step move in the suite rebuilds the whole tree. The step is looked up again by name in
     * its test case, the old nodes' listeners are released, a new root is built from the current
     * entry list, and a structure change is fired.
     */
    private class InternalTestSuiteListener extends TestSuiteListenerAdapter {
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            AssertionTestStep assertionStep = (AssertionTestStep) assertionTestStep.getTestCase()
                    .getTestStepByName(assertionTestStep.getName());
            releaseNodes(rootNode);
            rootNode = new AssertionTestStepTreeNode(assertionStep);
            setRoot(rootNode);
            nodeStructureChanged(rootNode);

        }

    }

    /**
     * Fires the structure-changed event for the path from the root to the given node. A null node
     * is ignored, which keeps lookups that return null from failing.
     */
    public void nodeStructureChanged(DefaultMutableTreeTableNode node) {
        if (node != null) {
            modelSupport.fireTreeStructureChanged(new TreePath(getPathToRoot(node)));
        }
    }
}
