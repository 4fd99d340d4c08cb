package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Edits the text value of an XML outline node in a text field.
 */
public class XmlTreeNodeCellEditor extends DefaultCellEditor {
    public XmlTreeNodeCellEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Object text = value instanceof XmlTreeNode node ? node.getNodeText() : value;
        return super.getTableCellEditorComponent(table, text, isSelected, row, column);
    }

    public void release() {
    }
}
