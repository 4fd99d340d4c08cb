package com.eviware.soapui.impl.wsdl.endpoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The endpoints tab of an interface: a toolbar with add, edit and delete, and the endpoints table.
 */
public class ApiEndpointOverviewPanel extends JPanel {
    protected static final ImageIcon ADD_ITEM_ICON = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.DEFAULT);
    protected static final ImageIcon ADD_ITEM_ICON_HOVERED = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.HOVERED);
    protected static final ImageIcon ADD_ITEM_ICON_DISABLED = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.DISABLED);

    protected final Interface<? extends Operation> iface;
    protected EndpointsTableModel tableModel;
    protected JTable table;
    protected Action addAction;
    protected Action editAction;
    protected Action deleteAction;

    @SuppressWarnings("unchecked")
    public ApiEndpointOverviewPanel(Interface iface) {
        super(new BorderLayout());
        this.iface = iface;
        tableModel = getEndpointsTableModel(this.iface);
        table = new JTable(tableModel);
        initActions();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        for (Action action : new Action[] {addAction, editAction, deleteAction}) {
            if (action != null) {
                toolbar.add(action);
            }
        }
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    protected EndpointsTableModel getEndpointsTableModel(Interface<? extends Operation> iface) {
        return new EndpointsTableModel(iface);
    }

    /**
     * Creates the actions subclasses did not set before calling this.
     */
    protected void initActions() {
        if (deleteAction == null) {
            deleteAction = new AbstractAction("Delete") {
                public void actionPerformed(ActionEvent e) {
                    int row = table.getSelectedRow();
                    if (row >= 0) {
                        tableModel.removeEndpoint(row);
                    }
                }
            };
        }
    }

    public EndpointsTableModel getTableModel() {
        return tableModel;
    }

    public void release() {
        tableModel.release();
    }
}
