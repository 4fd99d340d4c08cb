/*
 * Here the class is concrete, and its children are the model item's own getChildren filtered by
 * the tree model, kept in model order; SoapUI's class of this name is abstract, and each node
 * subclass there builds its own list of child nodes.
 */
package com.eviware.soapui.model.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A node whose
 * children are the nodes of its model item's children that the tree model accepts. The node
 * keeps the children it has shown and follows its item: a rename changes the node, and children
 * added to or removed from the workspace, a project, an interface, a test suite (with its test
 * cases and steps) or a virtual service are brought into the tree.
 */
public class AbstractModelItemTreeNode<T extends ModelItem> implements SoapUITreeNode {
    private final T modelItem;
    private final SoapUITreeNode parentNode;
    private final SoapUITreeModel treeModel;
    private List<ModelItem> shownChildren;
    private final PropertyChangeListener propertyChangeListener = this::modelItemChanged;
    private final ChildrenListener childrenListener = new ChildrenListener();

    public AbstractModelItemTreeNode(T modelItem, SoapUITreeNode parentNode, SoapUITreeModel treeModel) {
        this.modelItem = modelItem;
        this.parentNode = parentNode;
        this.treeModel = treeModel;
        if (treeModel != null) {
            treeModel.mapModelItem(this);
            modelItem.addPropertyChangeListener(propertyChangeListener);
            addChildrenListener();
        }
    }

    public T getModelItem() {
        return modelItem;
    }

    public SoapUITreeNode getParentTreeNode() {
        return parentNode;
    }

    public SoapUITreeModel getTreeModel() {
        return treeModel;
    }

    /** The model items shown below this node. */
    protected List<? extends ModelItem> getChildModelItems() {
        List<ModelItem> result = new ArrayList<>();
        for (ModelItem child : modelItem.getChildren()) {
            if (treeModel == null || treeModel.accepts(child)) {
                result.add(child);
            }
        }
        return result;
    }

    private List<ModelItem> shownChildren() {
        if (shownChildren == null || treeModel == null) {
            shownChildren = new ArrayList<>(getChildModelItems());
        }
        return shownChildren;
    }

    public int getChildCount() {
        return shownChildren().size();
    }

    public SoapUITreeNode getChildNode(int index) {
        List<ModelItem> children = shownChildren();
        if (index < 0 || index >= children.size()) {
            return null;
        }
        ModelItem child = children.get(index);
        SoapUITreeNode node = treeModel == null ? null : treeModel.getMappedNode(child);
        return node != null ? node : treeModel == null ? new AbstractModelItemTreeNode<>(child, this, null)
                : treeModel.createTreeNode(child, this);
    }

    public int getIndexOfChild(Object child) {
        if (!(child instanceof SoapUITreeNode)) {
            return -1;
        }
        return shownChildren().indexOf(((SoapUITreeNode) child).getModelItem());
    }

    public String getNodeName() {
        return modelItem.getName();
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    /**
     * Brings the shown children in line with the model: removed ones leave the tree, new ones are
     * inserted, a changed order rebuilds this node; then the shown children do the same.
     */
    public void refresh() {
        if (shownChildren == null || treeModel == null) {
            return;
        }
        List<ModelItem> current = new ArrayList<>(getChildModelItems());
        List<Integer> removedIndices = new ArrayList<>();
        List<Object> removedNodes = new ArrayList<>();
        List<ModelItem> kept = new ArrayList<>();
        for (int i = 0; i < shownChildren.size(); i++) {
            ModelItem child = shownChildren.get(i);
            if (current.contains(child)) {
                kept.add(child);
            } else {
                removedIndices.add(i);
                SoapUITreeNode node = treeModel.getMappedNode(child);
                removedNodes.add(node == null ? child : node);
                if (node != null) {
                    node.release();
                }
            }
        }
        if (!removedIndices.isEmpty()) {
            shownChildren = kept;
            treeModel.notifyNodesRemoved(this, toArray(removedIndices), removedNodes.toArray());
        }
        List<ModelItem> keptInOrder = new ArrayList<>(current);
        keptInOrder.retainAll(kept);
        if (!keptInOrder.equals(kept) || (kept.isEmpty() && !current.isEmpty())) {
            // A reordering, or a former leaf getting children, rebuilds the node.
            shownChildren = current;
            treeModel.notifyStructureChanged(this);
        } else if (kept.size() != current.size()) {
            List<Integer> insertedIndices = new ArrayList<>();
            for (int i = 0; i < current.size(); i++) {
                if (!kept.contains(current.get(i))) {
                    insertedIndices.add(i);
                }
            }
            shownChildren = current;
            int[] indices = toArray(insertedIndices);
            Object[] nodes = new Object[indices.length];
            for (int i = 0; i < indices.length; i++) {
                nodes[i] = getChildNode(indices[i]);
            }
            treeModel.notifyNodesInserted(this, indices, nodes);
        }
        for (ModelItem child : new ArrayList<>(shownChildren)) {
            SoapUITreeNode node = treeModel.getMappedNode(child);
            if (node instanceof AbstractModelItemTreeNode) {
                ((AbstractModelItemTreeNode<?>) node).refresh();
            }
        }
    }

    private static int[] toArray(List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private void modelItemChanged(PropertyChangeEvent event) {
        if (ModelItem.NAME_PROPERTY.equals(event.getPropertyName())
                || ModelItem.ICON_PROPERTY.equals(event.getPropertyName())
                || ModelItem.LABEL_PROPERTY.equals(event.getPropertyName())) {
            treeModel.notifyNodeChanged(this);
        }
    }

    private void addChildrenListener() {
        if (modelItem instanceof Workspace) {
            ((Workspace) modelItem).addWorkspaceListener(childrenListener);
        } else if (modelItem instanceof WsdlProject) {
            ((WsdlProject) modelItem).addProjectListener(childrenListener);
            // The project's security tests group lists the security tests of its suites' test cases.
            ((WsdlProject) modelItem).getTestSuiteList().forEach(s -> s.addTestSuiteListener(childrenListener));
        } else if (modelItem instanceof WsdlTestSuite) {
            ((WsdlTestSuite) modelItem).addTestSuiteListener(childrenListener);
        } else if (modelItem instanceof AbstractInterface) {
            ((AbstractInterface<?, ?>) modelItem).addInterfaceListener(childrenListener);
        } else if (modelItem instanceof AbstractMockService) {
            ((AbstractMockService<?, ?>) modelItem).addMockServiceListener(childrenListener);
        }
    }

    private void removeChildrenListener() {
        if (modelItem instanceof Workspace) {
            ((Workspace) modelItem).removeWorkspaceListener(childrenListener);
        } else if (modelItem instanceof WsdlProject) {
            ((WsdlProject) modelItem).removeProjectListener(childrenListener);
            ((WsdlProject) modelItem).getTestSuiteList().forEach(s -> s.removeTestSuiteListener(childrenListener));
        } else if (modelItem instanceof WsdlTestSuite) {
            ((WsdlTestSuite) modelItem).removeTestSuiteListener(childrenListener);
        } else if (modelItem instanceof AbstractInterface) {
            ((AbstractInterface<?, ?>) modelItem).removeInterfaceListener(childrenListener);
        } else if (modelItem instanceof AbstractMockService) {
            ((AbstractMockService<?, ?>) modelItem).removeMockServiceListener(childrenListener);
        }
    }

    /** Releases this node and the nodes shown below it. */
    public void release() {
        if (treeModel != null) {
            treeModel.unmapModelItem(modelItem);
            modelItem.removePropertyChangeListener(propertyChangeListener);
            removeChildrenListener();
            if (shownChildren != null) {
                for (ModelItem child : shownChildren) {
                    SoapUITreeNode node = treeModel.getMappedNode(child);
                    if (node != null) {
                        node.release();
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return getNodeName();
    }

    /**
     * Any change of the children of the item refreshes the tree from this node down, at once and
     * again once the change is through: some changes are announced before the model makes them.
     */
    private final class ChildrenListener implements WorkspaceListener, ProjectListener, TestSuiteListener,
            InterfaceListener, MockServiceListener {
        private void changed() {
            treeModel.refreshLater(AbstractModelItemTreeNode.this);
            SwingUtilities.invokeLater(AbstractModelItemTreeNode.this::refresh);
        }

        @Override
        public void projectAdded(com.eviware.soapui.model.project.Project project) {
            changed();
        }

        @Override
        public void projectRemoved(com.eviware.soapui.model.project.Project project) {
            changed();
        }

        @Override
        public void projectChanged(com.eviware.soapui.model.project.Project project) {
            changed();
        }

        @Override
        public void projectOpened(com.eviware.soapui.model.project.Project project) {
            changed();
        }

        @Override
        public void projectClosed(com.eviware.soapui.model.project.Project project) {
            changed();
        }

        @Override
        public void interfaceAdded(com.eviware.soapui.model.iface.Interface iface) {
            changed();
        }

        @Override
        public void interfaceRemoved(com.eviware.soapui.model.iface.Interface iface) {
            changed();
        }

        @Override
        public void interfaceUpdated(com.eviware.soapui.model.iface.Interface iface) {
            changed();
        }

        @Override
        public void testSuiteAdded(com.eviware.soapui.model.testsuite.TestSuite testSuite) {
            ((WsdlTestSuite) testSuite).addTestSuiteListener(childrenListener);
            changed();
        }

        @Override
        public void testSuiteRemoved(com.eviware.soapui.model.testsuite.TestSuite testSuite) {
            ((WsdlTestSuite) testSuite).removeTestSuiteListener(childrenListener);
            changed();
        }

        @Override
        public void securityTestAdded(com.eviware.soapui.security.SecurityTest securityTest) {
            changed();
        }

        @Override
        public void securityTestRemoved(com.eviware.soapui.security.SecurityTest securityTest) {
            changed();
        }

        @Override
        public void testSuiteMoved(com.eviware.soapui.model.testsuite.TestSuite testSuite, int index, int offset) {
            changed();
        }

        @Override
        public void mockServiceAdded(com.eviware.soapui.model.mock.MockService mockService) {
            changed();
        }

        @Override
        public void loadUITestAdded(com.eviware.soapui.model.load.LoadTestModelItem loadUITest) {
            changed();
        }

        @Override
        public void mockServiceRemoved(com.eviware.soapui.model.mock.MockService mockService) {
            changed();
        }

        @Override
        public void testCaseAdded(com.eviware.soapui.model.testsuite.TestCase testCase) {
            changed();
        }

        @Override
        public void testCaseRemoved(com.eviware.soapui.model.testsuite.TestCase testCase) {
            changed();
        }

        @Override
        public void testCaseMoved(com.eviware.soapui.model.testsuite.TestCase testCase, int index, int offset) {
            changed();
        }

        @Override
        public void testStepAdded(com.eviware.soapui.model.testsuite.TestStep testStep, int index) {
            changed();
        }

        @Override
        public void testStepRemoved(com.eviware.soapui.model.testsuite.TestStep testStep, int index) {
            changed();
        }

        @Override
        public void testStepMoved(com.eviware.soapui.model.testsuite.TestStep testStep, int fromIndex, int offset) {
            changed();
        }

        @Override
        public void operationAdded(com.eviware.soapui.model.iface.Operation operation) {
            changed();
        }

        @Override
        public void operationRemoved(com.eviware.soapui.model.iface.Operation operation) {
            changed();
        }

        @Override
        public void requestAdded(com.eviware.soapui.model.iface.Request request) {
            changed();
        }

        @Override
        public void requestRemoved(com.eviware.soapui.model.iface.Request request) {
            changed();
        }

        @Override
        public void mockOperationAdded(com.eviware.soapui.model.mock.MockOperation operation) {
            changed();
        }

        @Override
        public void mockOperationRemoved(com.eviware.soapui.model.mock.MockOperation operation) {
            changed();
        }

        @Override
        public void mockResponseAdded(com.eviware.soapui.model.mock.MockResponse response) {
            changed();
        }

        @Override
        public void mockResponseRemoved(com.eviware.soapui.model.mock.MockResponse response) {
            changed();
        }
    }
}
