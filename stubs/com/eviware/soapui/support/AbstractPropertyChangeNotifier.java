package com.eviware.soapui.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps property change listeners and tells them of changes.
 */
public abstract class AbstractPropertyChangeNotifier implements PropertyChangeNotifier {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public void notifyPropertyChanged(String name, int oldValue, int newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public void notifyPropertyChanged(String name, boolean oldValue, boolean newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
}
