package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.swing.ActionListBuilderProvider;
import com.eviware.soapui.ui.desktop.DesktopHistory;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The workspace tree on the left of the main window.
 */
public class Navigator extends JPanel {
    private final Workspace workspace;
    private final NavigatorTree mainTree;
    private final ActionListBuilderProvider actionListBuilderProvider;
    private final List<NavigatorListener> listeners = new CopyOnWriteArrayList<>();
    private DesktopHistory desktopHistory;
    private boolean testPropertiesVisible = true;
    private boolean currentlyDisplayed;
    private boolean newItemSelected;
    private boolean shouldShowSticky;

    public Navigator(Workspace workspace, NavigatorModelItemFilter filter,
                     ActionListBuilderProvider actionListBuilderProvider) {
        super(new BorderLayout());
        this.workspace = workspace;
        this.actionListBuilderProvider = actionListBuilderProvider;
        mainTree = new NavigatorTree(workspace, filter);
        mainTree.addTreeSelectionListener(e -> {
            TreePath path = e.getNewLeadSelectionPath();
            SoapUITreeNode node = path != null && path.getLastPathComponent() instanceof SoapUITreeNode
                    ? (SoapUITreeNode) path.getLastPathComponent() : null;
            for (NavigatorListener listener : listeners) {
                listener.nodeSelected(node);
            }
        });
        add(new JScrollPane(mainTree), BorderLayout.CENTER);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public ActionListBuilderProvider getActionListBuilderProvider() {
        return actionListBuilderProvider;
    }

    public JTree getMainTree() {
        return mainTree;
    }

    public SoapUITreeModel getTreeModel() {
        return (SoapUITreeModel) mainTree.getModel();
    }

    public void addNavigatorListener(NavigatorListener listener) {
        listeners.add(listener);
    }

    public void removeNavigatorListener(NavigatorListener listener) {
        listeners.remove(listener);
    }

    public ModelItem getSelectedItem() {
        return mainTree.getSelectedModelItem();
    }

    public ModelItem getCurrentItem() {
        return getSelectedItem();
    }

    public TreePath getTreePath(ModelItem modelItem) {
        SoapUITreeModel treeModel = getTreeModel();
        SoapUITreeNode node = treeModel.getTreeNode(modelItem);
        return node == null ? null : treeModel.getPath(node);
    }

    public boolean selectModelItem(ModelItem modelItem) {
        TreePath path = modelItem == null ? null : getTreePath(modelItem);
        if (path == null) {
            return false;
        }
        mainTree.setSelectionPath(path);
        mainTree.scrollPathToVisible(path);
        return true;
    }

    public void selectWorkspace(Workspace workspace) {
        selectModelItem(workspace);
    }

    public void setDesktopHistory(DesktopHistory desktopHistory) {
        this.desktopHistory = desktopHistory;
    }

    public DesktopHistory getDesktopHistory() {
        return desktopHistory;
    }

    public boolean areTestPropertiesVisible() {
        return testPropertiesVisible;
    }

    public void setTestPropertiesVisible(boolean visible) {
        this.testPropertiesVisible = visible;
        getTreeModel().setShowProperties(visible);
    }

    public void setCurrentlyDisplayed(boolean currentlyDisplayed) {
        this.currentlyDisplayed = currentlyDisplayed;
    }

    public boolean isCurrentlyDisplayed() {
        return currentlyDisplayed;
    }

    public void setNewItemSelected(boolean newItemSelected) {
        this.newItemSelected = newItemSelected;
    }

    public boolean isNewItemSelected() {
        return newItemSelected;
    }

    public boolean isShouldShowSticky() {
        return shouldShowSticky;
    }

    public void setShouldShowSticky(boolean shouldShowSticky) {
        this.shouldShowSticky = shouldShowSticky;
    }
}
