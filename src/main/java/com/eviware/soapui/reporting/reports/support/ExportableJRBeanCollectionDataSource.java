package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSource;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * This class implements wrapping mechanism for a List of <T> objects as
 * datasource for reports. It searches the class <T> for readable properties of
 * primitive data type, String or ExportableData, and denotes these properties
 * as columns of datasource. Each item (T) from the list is a row whose cells
 * are the values returned by these properties. The data and its rows are named
 * by dataName and rowName.
 */
public class ExportableJRBeanCollectionDataSource<T> extends JRAbstractBeanDataSource implements ExportableData,
        HasDataSubReport {

    /** Data fields are extracted using PropertyUtils. */
    private List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

    private final String dataName;
    private final String rowName;
    private final Class<? extends T> clazz;
    private final List<? extends T> beanCollection;

    /** Cursor for current position in the data source. */
    private int currentRow = -1;

    /**
     * Constructor
     *
     * @param beanCollection
     *            Collection of JavaBeans.
     * @param clazz
     *            Class from which to extract properties.
     */
    public ExportableJRBeanCollectionDataSource(List<? extends T> beanCollection, Class<? extends T> clazz,
            String dataName, String rowName) {
        // true makes JRAbstractBeanDataSource resolve report fields by their description rather
        // than by their name.
        super(true);
        this.beanCollection = beanCollection;
        this.clazz = clazz;
        this.dataName = dataName;
        this.rowName = rowName;

        PropertyDescriptor pds[] = PropertyUtils.getPropertyDescriptors(clazz);
        for (PropertyDescriptor pd : pds) {
            if (!pd.isHidden() && (pd.getReadMethod() != null)) {
                // ExportableData properties are also accepted as columns, so nested data can be
                // carried inside a cell.
                if (pd.getPropertyType().isPrimitive() || pd.getPropertyType().equals(String.class)
                        || ExportableData.class.isAssignableFrom(pd.getPropertyType())) {
                    descriptors.add(pd);
                }
            }
        }
    }

    // Table model methods
    @Override
    public Object getValueAt(int row, int col) {
        T bean = beanCollection.get(row);
        try {
            Object value = descriptors.get(col).getReadMethod().invoke(bean, null);
            // Nested ExportableData is returned as is so exporters can descend into it. A null
            // stays null, and everything else becomes a String.
            if (value instanceof ExportableData) {
                return value;
            } else if (value == null) {
                return null;
            } else {
                return String.valueOf(value);
            }
        } catch (Exception iae) {
            iae.printStackTrace();
            return null;
        }
    }

    @Override
    public String getColumnName(int col) {
        // Use the display name from the property descriptor.
        return descriptors.get(col).getDisplayName();
    }

    @Override
    public int getColumnCount() {
        return descriptors.size();
    }

    @Override
    public int getRowCount() {
        return beanCollection.size();
    }

    @Override
    public String getDataName() {
        return dataName;
    }

    @Override
    public String getRowName() {
        return rowName;
    }

    public boolean next() {
        // The cursor starts at -1, so the first call moves to row 0. After a false result the
        // cursor is past the end until moveFirst() resets it.
        if (++currentRow < getRowCount()) {
            return true;
        }

        return false;
    }

    public ExportableJRBeanCollectionDataSource<T> rewind() {
        moveFirst();
        return this;
    }

    @Override
    public boolean hasData() {
        if (getRowCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void moveFirst() {
        currentRow = -1;
    }

    public ExportableJRBeanCollectionDataSource<T> cloneDataSource() {
        // The clone shares the same bean list but starts with its own cursor at -1.
        return new ExportableJRBeanCollectionDataSource<T>(beanCollection, clazz, dataName, rowName);
    }

    public boolean isExhausted() {
        // This is true once the cursor sits on the last row. For example, with 3 rows and
        // currentRow 2 it returns true. An empty list is exhausted from the start, since -1 >= -1.
        if (currentRow >= getRowCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    public Object getFieldValue(JRField field) throws JRException {
        // Valid only after next() has returned true. At -1 or past the end, the list lookup
        // throws.
        return getFieldValue(beanCollection.get(currentRow), field);
    }

    public T getRow(int row) {
        return beanCollection.get(row);
    }
}
