package com.welvitro.soapui.ui.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the tree of the APIs
 * of the project of a model item, limited to the nodes the subclass accepts, with a search field.
 * The selected model items are kept in an observable list.
 */
public abstract class ApisTreePanel extends JPanel {
    protected final ModelItem calledModelItem;
    private final ObservableList<ModelItem> selectedModelItems = FXCollections.observableArrayList();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    private final JTextField searchField = new JTextField();

    protected ApisTreePanel(ModelItem calledModelItem) {
        super(new BorderLayout(0, 6));
        this.calledModelItem = calledModelItem;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                if (((DefaultMutableTreeNode) value).getUserObject() instanceof ModelItem item) {
                    setText(item.getName());
                    if (item.getIcon() != null) {
                        setIcon(item.getIcon());
                    }
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> updateSelection());
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                rebuild();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                rebuild();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                rebuild();
            }
        });
        JPanel top = new JPanel(new BorderLayout(0, 4));
        top.add(new JLabel(getTitle()), BorderLayout.NORTH);
        top.add(searchField, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(BorderFactory.createEtchedBorder());
        add(scrollPane, BorderLayout.CENTER);
        rebuild();
        ModelItem toSelect = getModelItemToSelect();
        if (toSelect != null) {
            select(toSelect);
        }
    }

    protected abstract String getTitle();

    /** The title of one selectable element; null when the panel has none. */
    protected String getTitleSingleElement() {
        return null;
    }

    /** Whether the node belongs in this tree. */
    protected abstract boolean acceptsNode(ModelItem node);

    /** The item selected when the tree opens; null for none. */
    @Nullable
    protected abstract ModelItem getModelItemToSelect();

    /** Whether the node matches a search when its parent does. */
    protected abstract boolean searchByParent(ModelItem node);

    protected abstract void trackCreateRequestAnalytics();

    public ObservableList<ModelItem> getSelectedModelItems() {
        return selectedModelItems;
    }

    public void select(ModelItem modelItem) {
        DefaultMutableTreeNode node = find(root, modelItem);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.expandPath(path.getParentPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    private void updateSelection() {
        List<ModelItem> items = new ArrayList<>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof ModelItem item) {
                    items.add(item);
                }
            }
        }
        selectedModelItems.setAll(items);
    }

    private void rebuild() {
        root.removeAllChildren();
        ModelItem project = calledModelItem == null ? null : ModelSupport.getModelItemProject(calledModelItem);
        String search = searchField.getText().trim().toLowerCase(Locale.ROOT);
        if (project != null) {
            for (ModelItem child : project.getChildren()) {
                addNode(root, child, search, false);
            }
        }
        treeModel.reload();
        for (int i = 0; i < tree.getRowCount() && i < 200; i++) {
            tree.expandRow(i);
        }
    }

    /** Adds the node if the subclass accepts it and it or one of its children matches the search. */
    private boolean addNode(DefaultMutableTreeNode parent, ModelItem item, String search, boolean parentMatches) {
        if (!acceptsNode(item)) {
            return false;
        }
        boolean matches = search.isEmpty() || String.valueOf(item.getName()).toLowerCase(Locale.ROOT).contains(search)
                || (parentMatches && searchByParent(item));
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        boolean childMatches = false;
        for (ModelItem child : item.getChildren()) {
            childMatches |= addNode(node, child, search, matches);
        }
        if (matches || childMatches) {
            parent.add(node);
            return true;
        }
        return false;
    }

    private static DefaultMutableTreeNode find(DefaultMutableTreeNode node, ModelItem item) {
        if (node.getUserObject() == item) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode found = find((DefaultMutableTreeNode) node.getChildAt(i), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
