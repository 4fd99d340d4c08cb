/*
 * Shows a container's attachments in a table whose model reads the container on every call and
 * keeps no copy of the rows. A listener added to the container in the constructor redraws the
 * whole table and recounts the title on any attachment change. release removes that listener
 * again.
 */
package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import java.beans.PropertyChangeListener;

/**
 * The "Attachments" inspector: a table of the container's attachments (name, type, size, part).
 */
public class ProAttachmentsInspector extends AbstractXmlInspector {
    public static final String INSPECTOR_ID = "Attachments";
    private static final String[] COLUMNS = {"Name", "Content type", "Size", "Part"};

    private final AttachmentContainer container;
    private final AttachmentsTableModel tableModel = new AttachmentsTableModel();
    /**
     * The event's contents are not read: any change redraws every row and updates the count in the
     * title.
     */
    private final PropertyChangeListener listener = evt -> {
        tableModel.fireTableDataChanged();
        updateTitle();
    };
    private JScrollPane component;

    public ProAttachmentsInspector(AttachmentContainer container) {
        super("Attachments", "Files attached to this message", true, INSPECTOR_ID);
        this.container = container;
        container.addAttachmentsChangeListener(listener);
        updateTitle();
    }

    public AttachmentContainer getContainer() {
        return container;
    }

    private void updateTitle() {
        int count = container.getAttachmentCount();
        // Zero attachments shows plain "Attachments"; three shows "Attachments (3)".
        setTitle(count == 0 ? "Attachments" : "Attachments (" + count + ")");
    }

    public JComponent getComponent() {
        // The scroll pane and table are built on the first call and the same component is returned
        // afterwards.
        if (component == null) {
            component = new JScrollPane(new JTable(tableModel));
        }
        return component;
    }

    @Override
    public void release() {
        super.release();
        // Without this, the container keeps a reference to the listener and, through it, to this
        // inspector.
        container.removeAttachmentsChangeListener(listener);
    }

    private class AttachmentsTableModel extends AbstractTableModel {
        public int getRowCount() {
            return container.getAttachmentCount();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        /**
         * Row numbers follow the container's own attachment indexes; any column past 2 answers the
         * part, which is column 3, "Part".
         */
        public Object getValueAt(int row, int column) {
            Attachment attachment = container.getAttachmentAt(row);
            return switch (column) {
                case 0 -> attachment.getName();
                case 1 -> attachment.getContentType();
                case 2 -> attachment.getSize();
                default -> attachment.getPart();
            };
        }
    }
}
