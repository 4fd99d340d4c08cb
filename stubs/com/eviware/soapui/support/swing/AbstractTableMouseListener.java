package com.eviware.soapui.support.swing;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionSupport;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractTableMouseListener extends MouseAdapter {
    private final boolean enablePopup;

    protected AbstractTableMouseListener() {
        this(true);
    }

    protected AbstractTableMouseListener(boolean enablePopup) {
        this.enablePopup = enablePopup;
    }

    protected abstract ActionList getActionsForRow(JTable table, int row);

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            ActionList actions = row < 0 ? null : getActionsForRow(table, row);
            if (actions != null && actions.hasDefaultAction()) {
                actions.performDefaultAction(new ActionEvent(table, 0, null));
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!enablePopup || !e.isPopupTrigger() || !(e.getSource() instanceof JTable)) {
            return;
        }
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        if (row < 0) {
            return;
        }
        table.setRowSelectionInterval(row, row);
        ActionList actions = getActionsForRow(table, row);
        if (actions != null && actions.getActionCount() > 0) {
            JPopupMenu popup = ActionSupport.buildPopup(actions);
            popup.show(table, e.getX(), e.getY());
        }
    }
}
