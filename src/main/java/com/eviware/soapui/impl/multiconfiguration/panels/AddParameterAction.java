/*
 * A toolbar action that appends a default parameter row to a table's model when triggered, showing
 * an add icon with a separate hovered variant. The table's model must be a BaseMetadataTableModel,
 * because it is cast to that type. After release the table reference is cleared and later triggers
 * do nothing.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AddParameterAction extends AbstractAction implements Releasable {
    private static final String DESCRIPTION = "Add new parameter";
    private static final String SHORT_DESCRIPTION = "Add";
    /**
     * Both icons come from the same SVG in different states, so only the state distinguishes
     * normal from hovered.
     */
    private final ImageIcon ADD_ITEM_ICON = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.DEFAULT);
    private final ImageIcon ADD_ITEM_ICON_HOVERED = SVGCollectionManager.getOrCreateImage("/add_item.svg", SVGIconState.HOVERED);
    private JTable paramsTable;

    public AddParameterAction(JTable paramsTable) {
        super(DESCRIPTION);
        this.paramsTable = paramsTable;

        putValue(Action.SMALL_ICON, ADD_ITEM_ICON);
        putValue("rolloverIcon", ADD_ITEM_ICON_HOVERED);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null table, as after release, turns the action into a no-op instead of failing.
        if (paramsTable != null) {
            TableModel originTableModel = paramsTable.getModel();
            ((BaseMetadataTableModel) originTableModel).addDefaultTableParameter();
        }
    }

    @Override
    public void release() {
        // Dropping the reference lets the action outlive its table without holding on to it.
        paramsTable = null;
    }
}
