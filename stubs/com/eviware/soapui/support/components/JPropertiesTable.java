package com.eviware.soapui.support.components;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import java.awt.BorderLayout;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A two-column table showing bean properties of an object, editable where allowed.
 */
public class JPropertiesTable<T> extends JPanel {
    public static final Object[] BOOLEAN_OPTIONS = new Object[]{Boolean.TRUE, Boolean.FALSE};

    private final String title;
    private final List<PropertyDescriptor> descriptors = new ArrayList<>();
    private final PropertiesTableModel tableModel = new PropertiesTableModel();
    private final JTable table;
    private final PropertyChangeListener objectListener = evt -> tableModel.fireTableDataChanged();
    private T propertyObject;

    public JPropertiesTable(String title) {
        this(title, null);
    }

    public JPropertiesTable(String title, T propertyObject) {
        super(new BorderLayout());
        this.title = title;
        table = new JTable(tableModel) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                Object[] options = descriptors.get(row).options;
                if (column == 1 && options != null) {
                    return new DefaultCellEditor(new JComboBox<>(options));
                }
                return super.getCellEditor(row, column);
            }
        };
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        setPropertyObject(propertyObject);
    }

    public String getTitle() {
        return title;
    }

    public JTable getTable() {
        return table;
    }

    public T getPropertyObject() {
        return propertyObject;
    }

    public void setPropertyObject(T propertyObject) {
        if (this.propertyObject != null) {
            invoke(this.propertyObject, "removePropertyChangeListener", objectListener);
        }
        this.propertyObject = propertyObject;
        if (propertyObject != null) {
            invoke(propertyObject, "addPropertyChangeListener", objectListener);
        }
        tableModel.fireTableDataChanged();
    }

    public PropertyDescriptor addProperty(String caption, String name) {
        return addProperty(caption, name, false);
    }

    public PropertyDescriptor addProperty(String caption, String name, boolean editable) {
        return add(new PropertyDescriptor(caption, name, editable, null));
    }

    public PropertyDescriptor addProperty(String caption, String name, Object[] options) {
        return add(new PropertyDescriptor(caption, name, true, options));
    }

    public PropertyDescriptor addProperty(String caption, String name, Object[] options, boolean editable) {
        return add(new PropertyDescriptor(caption, name, editable, options));
    }

    /** A property whose value is shown masked. */
    public PropertyDescriptor addPropertyShadow(String caption, String name, boolean editable) {
        PropertyDescriptor descriptor = new PropertyDescriptor(caption, name, editable, null);
        descriptor.shadowed = true;
        return add(descriptor);
    }

    public List<PropertyDescriptor> getPropertyDescriptors() {
        return descriptors;
    }

    private PropertyDescriptor add(PropertyDescriptor descriptor) {
        descriptors.add(descriptor);
        tableModel.fireTableRowsInserted(descriptors.size() - 1, descriptors.size() - 1);
        return descriptor;
    }

    private static void invoke(Object target, String method, PropertyChangeListener listener) {
        try {
            target.getClass().getMethod(method, PropertyChangeListener.class).invoke(target, listener);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the object sends no change events
        }
    }

    private java.beans.PropertyDescriptor beanProperty(String name) {
        if (propertyObject == null) {
            return null;
        }
        try {
            BeanInfo info = Introspector.getBeanInfo(propertyObject.getClass());
            for (java.beans.PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (pd.getName().equals(name)) {
                    return pd;
                }
            }
        } catch (IntrospectionException ignored) {
            // no such property
        }
        return null;
    }

    public class PropertyDescriptor {
        private final String caption;
        private final String name;
        private final boolean editable;
        private final Object[] options;
        private boolean shadowed;
        private String description;
        private PropertyChangeListener onPropertyChange;

        public PropertyDescriptor(String caption, String name, boolean editable, Object[] options) {
            this.caption = caption;
            this.name = name;
            this.editable = editable;
            this.options = options;
        }

        public String getCaption() {
            return caption;
        }

        public String getName() {
            return name;
        }

        public boolean isEditable() {
            return editable;
        }

        public Object[] getOptions() {
            return options;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public PropertyDescriptor setOnPropertyChange(PropertyChangeListener onPropertyChange) {
            this.onPropertyChange = onPropertyChange;
            return this;
        }

        Object getValue() {
            java.beans.PropertyDescriptor pd = beanProperty(name);
            Method read = pd == null ? null : pd.getReadMethod();
            if (read == null) {
                return null;
            }
            try {
                return read.invoke(propertyObject);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        void setValue(Object value) {
            java.beans.PropertyDescriptor pd = beanProperty(name);
            Method write = pd == null ? null : pd.getWriteMethod();
            if (write == null) {
                return;
            }
            Object old = getValue();
            try {
                Class<?> type = write.getParameterTypes()[0];
                if ((type == boolean.class || type == Boolean.class) && value instanceof String) {
                    value = Boolean.valueOf((String) value);
                } else if ((type == long.class || type == Long.class) && value instanceof String) {
                    value = Long.valueOf((String) value);
                } else if ((type == int.class || type == Integer.class) && value instanceof String) {
                    value = Integer.valueOf((String) value);
                }
                write.invoke(propertyObject, value);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                return;
            }
            if (onPropertyChange != null) {
                onPropertyChange.propertyChange(new PropertyChangeEvent(propertyObject, name, old, value));
            }
        }
    }

    private class PropertiesTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return descriptors.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Property" : "Value";
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1 && propertyObject != null && descriptors.get(row).editable;
        }

        @Override
        public Object getValueAt(int row, int column) {
            PropertyDescriptor descriptor = descriptors.get(row);
            if (column == 0) {
                return descriptor.caption;
            }
            Object value = descriptor.getValue();
            if (descriptor.shadowed && value != null) {
                return "*".repeat(String.valueOf(value).length());
            }
            return value;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 1) {
                descriptors.get(row).setValue(value);
                fireTableCellUpdated(row, column);
            }
        }
    }
}
