package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIMultiAction;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilderProvider;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.SelectedModelItemProvider;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The workspace tree on the left of the main window. A selection is posted on the event bus; the
 * context menu shows the item's actions (with several items selected, the multi-selection actions
 * that apply to all of them); double-click or Enter opens the item's desktop panel.
 */
public class Navigator extends JPanel {
    /** The action group of the actions on several selected items. */
    public static final String MULTI_ACTIONS = "SoapUIMultiActions";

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
            ModelItem modelItem = node == null ? null : node.getModelItem();
            SelectedModelItemProvider.getInstance().setSelectedModelItem(modelItem);
            for (NavigatorListener listener : listeners) {
                listener.nodeSelected(node);
            }
            EventBus.getEventBus().post(new ModelItemSelectionMessage(modelItem, this,
                    ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE));
        });
        // A double-click opens the item rather than folding its node.
        mainTree.setToggleClickCount(0);
        mainTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !e.isPopupTrigger()
                        && mainTree.getPathForLocation(e.getX(), e.getY()) != null) {
                    openSelectedItem();
                }
            }
        });
        mainTree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openItem");
        mainTree.getActionMap().put("openItem", new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openSelectedItem();
            }
        });
        // the shortcuts of the selected item's actions (F2, shift DELETE, F5...) perform them
        mainTree.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                ModelItem modelItem = getSelectedItem();
                if (modelItem == null || e.isConsumed()) {
                    return;
                }
                KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
                for (javax.swing.Action action : actionListBuilderProvider.buildActions(modelItem)) {
                    if (action != null && action.isEnabled()
                            && keyStroke.equals(action.getValue(javax.swing.Action.ACCELERATOR_KEY))) {
                        e.consume();
                        action.actionPerformed(new ActionEvent(mainTree, ActionEvent.ACTION_PERFORMED, null));
                        return;
                    }
                }
            }
        });
        add(new JScrollPane(mainTree), BorderLayout.CENTER);
    }

    private void openSelectedItem() {
        ModelItem modelItem = getSelectedItem();
        if (modelItem != null) {
            UISupport.showDesktopPanel(modelItem);
        }
    }

    private void showPopup(MouseEvent e) {
        TreePath path = mainTree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        if (!mainTree.isPathSelected(path)) {
            mainTree.setSelectionPath(path);
        }
        JPopupMenu popup = buildPopup(getSelectedItems());
        if (popup != null && popup.getComponentCount() > 0) {
            popup.show(mainTree, e.getX(), e.getY());
        }
    }

    /** The model items of the selected nodes, in selection order. */
    public List<ModelItem> getSelectedItems() {
        List<ModelItem> items = new ArrayList<>();
        TreePath[] paths = mainTree.getSelectionPaths();
        if (paths != null) {
            for (TreePath selected : paths) {
                ModelItem modelItem = NavigatorTree.toModelItem(selected.getLastPathComponent());
                if (modelItem != null) {
                    items.add(modelItem);
                }
            }
        }
        return items;
    }

    /**
     * The context menu of the given items: the action group of a single item, or the
     * multi-selection actions that apply to every one of several items.
     */
    public JPopupMenu buildPopup(List<ModelItem> items) {
        if (items.isEmpty()) {
            return null;
        }
        if (items.size() == 1) {
            ActionList actions = actionListBuilderProvider.buildActions(items.get(0));
            return ActionSupport.buildPopup(actions);
        }
        JPopupMenu popup = new JPopupMenu();
        SoapUIActionRegistry registry = Registries.getActionRegistry();
        SoapUIActionGroup<ModelItem> group = registry == null ? null : registry.getActionGroup(MULTI_ACTIONS);
        if (group == null) {
            return popup;
        }
        ModelItem[] targets = items.toArray(new ModelItem[0]);
        for (SoapUIActionMapping<ModelItem> mapping : group.getActionMappings(null)) {
            SoapUIAction<ModelItem> action = mapping.getAction();
            if (action instanceof AbstractSoapUIMultiAction && mapping.isEnabled()
                    && appliesToAll((AbstractSoapUIMultiAction<ModelItem>) action, targets)) {
                AbstractSoapUIMultiAction<ModelItem> multiAction = (AbstractSoapUIMultiAction<ModelItem>) action;
                JMenuItem item = new JMenuItem(mapping.getName());
                item.setToolTipText(mapping.getDescription());
                item.addActionListener(e -> multiAction.perform(targets, mapping.getParam()));
                popup.add(item);
            }
        }
        return popup;
    }

    private static boolean appliesToAll(AbstractSoapUIMultiAction<ModelItem> action, ModelItem[] targets) {
        if (!action.applies(targets)) {
            return false;
        }
        for (ModelItem target : targets) {
            if (!action.applies(target)) {
                return false;
            }
        }
        return true;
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
        // An item already among several selected ones keeps the selection as it is.
        if (!mainTree.isPathSelected(path)) {
            mainTree.setSelectionPath(path);
        }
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
