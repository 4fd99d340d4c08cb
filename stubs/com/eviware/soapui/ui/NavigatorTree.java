package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NavigatorTree extends JTree {
    private final Workspace workspace;
    private final NavigatorModelItemFilter filter;
    private ModelItem hoveredModelItem;

    public NavigatorTree(Workspace workspace, NavigatorModelItemFilter filter) {
        this(workspace, filter, new TreeModelFactory(), true, true);
    }

    public NavigatorTree(Workspace workspace, NavigatorModelItemFilter filter, TreeModelFactory treeModelFactory,
                         boolean dragEnabled, boolean showPopups) {
        super(treeModelFactory.createTreeModel(workspace, filter));
        this.workspace = workspace;
        this.filter = filter;
        setDragEnabled(dragEnabled);
        if (getModel() instanceof FilteredModelItemTreeModel) {
            ((FilteredModelItemTreeModel) getModel()).withNavigatorTree(this);
        }
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                hoveredModelItem = path == null ? null : toModelItem(path.getLastPathComponent());
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                hoveredModelItem = null;
            }
        });
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public NavigatorModelItemFilter getFilter() {
        return filter;
    }

    public ModelItem getHoveredModelItem() {
        return hoveredModelItem;
    }

    public ModelItem getSelectedModelItem() {
        TreePath path = getSelectionPath();
        return path == null ? null : toModelItem(path.getLastPathComponent());
    }

    static ModelItem toModelItem(Object node) {
        if (node instanceof SoapUITreeNode) {
            return ((SoapUITreeNode) node).getModelItem();
        }
        return node instanceof ModelItem ? (ModelItem) node : null;
    }

    /** Expands every row shown now; rows that appear by expanding are not expanded further. */
    public void expandCurrentlyVisibleNodes() {
        int rows = getRowCount();
        for (int row = rows - 1; row >= 0; row--) {
            expandRow(row);
        }
    }

    public int getVerticalScrollbarWidth() {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scrollPane == null) {
            return 0;
        }
        Component bar = scrollPane.getVerticalScrollBar();
        return bar != null && bar.isVisible() ? bar.getWidth() : 0;
    }

    /** Makes the model a navigator tree shows. */
    public static class TreeModelFactory {
        public TreeModel createTreeModel(Workspace workspace, NavigatorModelItemFilter modelItemFilter) {
            return new FilteredModelItemTreeModel(workspace, modelItemFilter);
        }
    }
}
