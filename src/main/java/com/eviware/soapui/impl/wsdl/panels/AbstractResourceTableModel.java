/*
 * Base Swing table model that mirrors the resource list of a resource container.
 * setResourceContainer pulls the list, the add and remove callbacks change it and fire the
 * matching row events, and release drops it. Subclasses supply the columns, cell values and
 * preferred widths; cells are typed as String and column 0 is read-only.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ExternalResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public abstract class AbstractResourceTableModel<Resource extends ExternalResource> extends AbstractTableModel {

	protected AbstractResourceContainer<Resource> resourceContainer;
	protected List<Resource> resourceList;

	public void setResourceContainer(AbstractResourceContainer<Resource> resourceContainer) {
		this.resourceContainer = resourceContainer;
		// Must be called before any row method, because the add, remove and update callbacks use
		// resourceList without a null check.
		resourceList = resourceContainer.getResourceList();
	}

	public void release() {
		resourceList = null;
	}

	@Override
	public int getRowCount() {
		// After release, or before a container is set, the table shows zero rows instead of
		// failing.
		return resourceList == null ? 0 : resourceList.size();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex > 0) {
			return true;
		}

		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return null;
	}

	public void resourceAdded(Resource connection) {
		resourceList.add(connection);
		// The new element is always the last one, so for example a list grown to 3 reports an
		// insertion at row 2 only.
		fireTableRowsInserted(resourceList.size() - 1, resourceList.size() - 1);
	}

	public void resourceRemoved(Resource connection) {
		// indexOf matches by equals and finds only the first occurrence; a resource that is not in
		// the list is ignored and no event is fired.
		int ix = resourceList.indexOf(connection);
		if (ix != -1) {
			resourceList.remove(ix);
			fireTableRowsDeleted(ix, ix);
		}
	}

	public void resourceUpdated(Resource connection) {
		fireTableRowsUpdated(resourceList.size() - 1, resourceList.size() - 1);
	}

	protected abstract void setColumnsWidths(TableColumnModel columnModel);
}
