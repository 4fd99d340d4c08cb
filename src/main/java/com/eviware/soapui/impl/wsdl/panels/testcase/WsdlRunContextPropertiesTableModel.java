/*
 * Shows a test run context's properties as a two-column table of names and string values, and
 * keeps it current by listening for property changes on that context. The constructor registers
 * the listener and builds a display map and a separate backup map. Each change event rebuilds the
 * display from the backup plus the current properties, and records the keys whose values differ.
 * It then refreshes the table and highlights every registered title listener. The renderer draws
 * changed rows in toggled bold until clearChanged empties the set.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.DebugUtils;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class WsdlRunContextPropertiesTableModel extends AbstractTableModel implements PropertyChangeListener,
		DebugPropertyTableModel {
	/**
	 * Context being observed; it is also passed to DebugUtils so the filter can judge values
	 * against it.
	 */
	WsdlTestRunContext runContext;
	private StringToStringMap stsmap;
	/**
	 * Holds every value seen so far, so a key that leaves the context stays displayed with its
	 * last value.
	 */
	private StringToStringMap stsmapBackup;
	/**
	 * Names whose value changed at some event; the renderer reads this set and only clearChanged
	 * empties it.
	 */
	private Set<String> changed = new HashSet<>();
	private List<ComponentTitleHighlightListener> componentTitleHighlightListeners = new ArrayList<ComponentTitleHighlightListener>();

	public WsdlRunContextPropertiesTableModel(WsdlTestRunContext runContext) {
		this.runContext = runContext;
		this.runContext.addPropertyChangeListener(this);
		// Two separate maps are built so that later writes to the backup do not touch the
		// displayed map.
		stsmap = createStringToStringMap(runContext.getProperties());
		stsmapBackup = createStringToStringMap(runContext.getProperties());
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Turns each value into a string, with null becoming "", and drops entries that
	 * DebugUtils.filterInContext accepts; for example {a=1, b=null} gives {a="1", b=""} unless
	 * filtered, and a null input gives an empty map.
	 */
	synchronized private StringToStringMap createStringToStringMap(StringToObjectMap stringToObjectMap) {
		StringToStringMap sts = new StringToStringMap();
		if (stringToObjectMap != null) {
			for (String key : stringToObjectMap.keySet()) {
				String value = stringToObjectMap.get(key) == null ? "" : stringToObjectMap.get(key).toString();
				if (!DebugUtils.filterInContext(runContext, value)) {
					sts.put(key, value);
				}
			}
			return sts;
		}
		return sts;
	}

	@Override
	public int getRowCount() {
		return stsmap.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows follow the order of getKeys, so rowIndex must be below getRowCount.
		String propName = stsmap.getKeys()[rowIndex];
		String propValue = stsmap.get(propName);
		if (columnIndex == 0) {
			return propName;
		} else {
			return propValue;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Starts from the backup rather than the current display, so the comparison below is
		// against the last recorded value of each key.
		stsmap = new StringToStringMap(stsmapBackup);
		StringToStringMap newMap = createStringToStringMap(runContext.getProperties());
		for (String key : newMap.keySet()) {
			// For example, if key x was "1" and is now "2", x is marked changed and stays marked
			// after later events.
			if (!newMap.get(key).equals(stsmap.get(key))) {
				changed.add(key);
			}
			stsmap.put(key, newMap.get(key));
			stsmapBackup.put(key, newMap.get(key));
		}

		// Round-trips the merged map through createStringToStringMap so the filter is applied
		// again to backup values as well as new ones.
		StringToObjectMap objectMap = new StringToObjectMap();
		for (String key : stsmap.keySet()) {
			objectMap.put(key, stsmap.get(key));
		}

		stsmap = createStringToStringMap(objectMap);
		fireTableDataChanged();
		// Always passes true, so listeners are highlighted on every change event.
		fireSetHighlighted(true);
	}

	@Override
	public void clearChanged() {
		changed.clear();
	}

	public ContextCellEditor getCellRender() {
		return new ContextCellEditor();
	}

	protected class ContextCellEditor extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (changed.contains(table.getModel().getValueAt(row, 0))) {
				Font f = label.getFont();
				// XOR flips the bold bit of the current style for rows whose name is in the
				// changed set.
				label.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
			}
			return label;
		}
	}

	private void fireSetHighlighted(boolean highlighted) {
		for (ComponentTitleHighlightListener listener : componentTitleHighlightListeners) {
			listener.setHighlighted(highlighted);
		}

	}

	/**
	 * Listeners are called in the order added, on every property change.
	 */
	public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
		componentTitleHighlightListeners.add(listener);
	}
}
