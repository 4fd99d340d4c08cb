package com.eviware.soapui.security.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Edits a path cell in
 * a text field, with a larger text area in a frame for long paths.
 */
public class XPathCellRender extends AbstractCellEditor implements TableCellEditor {
    protected final JTextField textField = new JTextField();
    protected final JUndoableTextArea textArea = new JUndoableTextArea();
    protected JDialog frame;

    public XPathCellRender() {
        textField.addActionListener(e -> stopCellEditing());
    }

    protected JXToolBar initToolbar(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(new AbstractAction("Apply") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textField.setText(textArea.getText());
                if (frame != null) {
                    frame.setVisible(false);
                }
                stopCellEditing();
            }
        }));
        return toolbar;
    }

    /** The frame with the text area, built on first use. */
    protected JDialog getFrame() {
        if (frame == null) {
            frame = new JDialog();
            frame.setTitle("Edit Path");
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(initToolbar(UISupport.createToolbar()), BorderLayout.NORTH);
            frame.getContentPane().add(textArea, BorderLayout.CENTER);
            frame.setSize(400, 200);
        }
        return frame;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        String text = value == null ? "" : value.toString();
        textField.setText(text);
        textArea.setText(text);
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }
}
