/*
 * Table action that deletes the selected row from a metadata table model. When that leaves the
 * model empty, it adds a default parameter, so no removal ever leaves the table with zero rows. It
 * keeps the table reference until release drops it.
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

public class RemoveParameterAction extends AbstractAction implements Releasable {
	private static final String DESCRIPTION = "Remove selected parameter";
	private static final String SHORT_DESCRIPTION = "Remove";
	/**
	 * The same SVG is loaded in its normal, hover and disabled states and registered below as the
	 * small, rollover and disabled icons.
	 */
	private final ImageIcon REMOVE_ITEM_ICON = SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DEFAULT);
	private final ImageIcon REMOVE_ITEM_ICON_HOVERED = SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.HOVERED);
	private final ImageIcon REMOVE_ITEM_ICON_DISABLED = SVGCollectionManager.getOrCreateImage("/remove.svg", SVGIconState.DISABLED);
	private JTable paramsTable;

	public RemoveParameterAction(JTable paramsTable) {
		super(DESCRIPTION);
		this.paramsTable = paramsTable;
		putValue(SMALL_ICON, REMOVE_ITEM_ICON);
		putValue("rolloverIcon", REMOVE_ITEM_ICON_HOVERED);
		putValue("disabledIcon", REMOVE_ITEM_ICON_DISABLED);
		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
		// Starts disabled, and enabling it is left to the code that owns the table.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableModel originTableModel = paramsTable.getModel();
		// Does nothing for models that are not a BaseMetadataTableModel.
		if (originTableModel instanceof BaseMetadataTableModel<?> metadataTableModel) {
			metadataTableModel.removeRow(paramsTable.getSelectedRow());
			// Example: removing the only row leaves a count of 0, so a default row is added and
			// the count returns to 1.
			if (metadataTableModel.getRowCount() == 0) {
				metadataTableModel.addDefaultTableParameter();
			}
		}
	}

	@Override
	public void release() {
		// Drops the table reference so the action no longer holds the table.
		paramsTable = null;
	}
}
