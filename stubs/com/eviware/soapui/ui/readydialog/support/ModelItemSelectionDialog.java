package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Enumeration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemSelectionDialog extends JDialog {
    private final DefaultMutableTreeNode root;
    private final JTree tree;
    private Object selection;

    public ModelItemSelectionDialog(String title, String description, ModelItem rootItem) {
        super(UISupport.getMainFrame(), title, true);
        root = buildNode(rootItem);
        tree = new JTree(new DefaultTreeModel(root));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (description != null) {
            panel.add(new JLabel(description), BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            TreePath path = tree.getSelectionPath();
            selection = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            selection = null;
            setVisible(false);
        });
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        pack();
    }

    private static DefaultMutableTreeNode buildNode(ModelItem item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item) {
            @Override
            public String toString() {
                return item == null ? "" : item.getName();
            }
        };
        if (item != null && item.getChildren() != null) {
            for (ModelItem child : item.getChildren()) {
                node.add(buildNode(child));
            }
        }
        return node;
    }

    /** Preselects the node of the given item, if the tree holds it. */
    public void setSelection(Object item) {
        selection = item;
        Enumeration<?> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == item && item != null) {
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }

    public Object getSelection() {
        return selection;
    }
}
