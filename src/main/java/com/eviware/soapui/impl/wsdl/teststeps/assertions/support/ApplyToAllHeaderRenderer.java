/*
 * Puts a check box in the message content tree's table header that sets the per-element check
 * boxes of every leaf node at once. The constructor registers a mouse listener on the whole
 * header. A click in model column 3 records an analytics action, then calls doClick. doClick
 * toggles the box and writes the new state into column 3 of each leaf, walking the tree from its
 * root. setInitialSelection checks the box and enables each leaf through the model instead.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.welvitro.ready.core.module.ModuleType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

class ApplyToAllHeaderRenderer extends JCheckBox implements TableCellRenderer {
    private MessageContentTree messageContentTree;
    private JTableHeader header;
    private TableColumnModel tableColumnModel;
    private JPanel panel;

    ApplyToAllHeaderRenderer(MessageContentTree messageContentTree) {
        this.messageContentTree = messageContentTree;
        this.header = messageContentTree.getTableHeader();
        tableColumnModel = messageContentTree.getColumnModel();

        // The listener hears clicks anywhere in the header; MouseHandler filters them by column.
        header.addMouseListener(new MouseHandler());
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // The box is wrapped in a GridBag panel so it sits centred and gets the header cell
        // border.
        panel.add(this, new GridBagConstraints());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The same panel is returned for every header cell, whatever the arguments.
        return panel;
    }

    /**
     * Depth-first walk: only leaves get a value, but recursion continues into every child.
     */
    private void setChildrenSelected(XmlTreeNode parentTreeNode) {
        for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
            XmlTreeNode tn = parentTreeNode.getChild(i);
            if (ProXmlUtils.isLeaf(tn)) {
                messageContentTree.getTreeTableModel().setValueAt(isSelected(), tn, 3);
            }
            setChildrenSelected(tn);
        }
    }

    @Override
    public void doClick() {
        // The toggle must happen first so that setChildrenSelected reads the new state from
        // isSelected.
        super.doClick();
        setChildrenSelected(messageContentTree.getTreeTableModel().getRootNode());
        // The header only paints the renderer, so it must repaint to show the changed box.
        header.repaint();
        messageContentTree.repaint();
    }

    /**
     * Checks the box directly rather than via doClick, so no leaf value is written through
     * setValueAt.
     */
    public void setInitialSelection() {
        this.setSelected(true);
        initChildrenSelected(messageContentTree.getTreeTableModel().getRootNode());
        header.repaint();
    }

    private void initChildrenSelected(XmlTreeNode parentTreeNode) {
        for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
            XmlTreeNode tn = parentTreeNode.getChild(i);
            if (ProXmlUtils.isLeaf(tn)) {
                messageContentTree.getTreeTableModel().enableElementWithoutRecomparing(tn);
            }
            initChildrenSelected(tn);
        }
    }

    private class MouseHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            int viewColumn = header.columnAtPoint(e.getPoint());
            // Maps the view index to the model index, so the test still holds after columns are
            // reordered.
            int modelColumn = tableColumnModel.getColumn(viewColumn).getModelIndex();

            // model column 3 holds the per-element checkboxes
            if (modelColumn == 3) {
                Analytics.trackAction(getCheckBoxAllElementsAction());
                doClick();
            }
        }
    }

    /**
     * A null module type or any type other than SERVICE_V or SECURE yields the SOAPUI action.
     */
    private ReadyApiActions getCheckBoxAllElementsAction() {
        ModuleType moduleType = UISupport.getLegacyActiveModuleType();
        if (moduleType != null) {
            switch (moduleType) {
                case SERVICE_V:
                    return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ALL_ELEMENTS_SERVICE_V;
                case SECURE:
                    return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ALL_ELEMENTS_SECURE;
                default:
                    break;
            }
        }
        return ReadyApiActions.MESSAGE_CONTENT_CHECKBOX_ALL_ELEMENTS_SOAPUI;
    }
}
