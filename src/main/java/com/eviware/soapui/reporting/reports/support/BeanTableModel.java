package com.eviware.soapui.reporting.reports.support;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A TableModel backed by a Collection of "Bean" objects. "Bean" is used here
 * loosely.
 *
 * @param <T> The JavaBean type.
 *
 * @see javax.swing.table.AbstractTableModel
 */
public class BeanTableModel<T> extends AbstractTableModel {

    /** List of JavaBeans. */
    protected List<T> list;

    /** Data fields are extracted using PropertyUtils. */
    private List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

    /**
     * Constructor
     *
     * @param list
     *            Collection of JavaBeans.
     * @param clazz
     *            Class from which to extract properties.
     */
    public BeanTableModel(List<T> list, Class<T> clazz) {
        // A null list is replaced by an empty ArrayList, so getRowCount() returns 0 and addRow
        // still works.
        if (list == null) {
            list = new ArrayList<T>();
        }
        // The list is kept by reference, so addRow and deleteRow also change the caller's list.
        this.list = list;

        // Column order follows the order of the descriptors returned by PropertyUtils.
        PropertyDescriptor pds[] = PropertyUtils.getPropertyDescriptors(clazz);
        for (PropertyDescriptor pd : pds) {
            if (!pd.isHidden() && (pd.getReadMethod() != null)) {
                // Only visible, readable properties of primitive type or String become columns.
                // Boxed numbers and other objects are skipped.
                if (pd.getPropertyType().isPrimitive() || pd.getPropertyType().equals(String.class)) {
                    descriptors.add(pd);
                }
            }
        }
    }

    // Table model methods
    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        return descriptors.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        T bean = list.get(row);
        try {
            // The null argument means the getter is called with no arguments.
            Object value = descriptors.get(col).getReadMethod().invoke(bean, null);
            if (value instanceof JRDataSource) {
                // Don't allow Jasper data sources to enter the table model.
                // Simply return null for any objects of this type.
                return null;
            } else {
                // A null String property is rendered as the text "null", not as a null cell.
                return String.valueOf(value);
            }
        } catch (Exception iae) {
            // A getter that throws is printed, and that single cell becomes null instead of
            // failing the whole table.
            iae.printStackTrace();
            return null;
        }
    }

    @Override
    public String getColumnName(int col) {
        // Use the display name from the property descriptor.
        return descriptors.get(col).getDisplayName();
    }

    // API methods.

    /**
     * Appends a row to the end of the table.
     *
     * @return The row position.
     */
    public int addRow(T bean) {
        // The size before adding is the new row's index. For example, with 3 rows the new bean
        // lands at index 3.
        int ind = list.size();
        // Add row.
        list.add(bean);

        // Notify listeners.
        fireTableRowsInserted(ind, ind);

        return ind;
    }

    /**
     * Deletes a row from the table.
     *
     * @param row
     *            The row position.
     * @return The removed bean.
     */
    public T deleteRow(int row) {
        // Delete row.
        T o = list.remove(row);

        // Notify listeners.
        fireTableRowsDeleted(row, row);

        return o;
    }
}
