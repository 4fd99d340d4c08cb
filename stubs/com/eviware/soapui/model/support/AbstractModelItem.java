package com.eviware.soapui.model.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractModelItem implements ModelItem {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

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

    public void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        propertyChangeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }

    /** The message a property change posts on the host's event bus; none by default. */
    protected ReadyApiMessage createEventBusMessage(String propertyName, Object oldValue, Object newValue) {
        return null;
    }

    public List<? extends ModelItem> getChildren() {
        return Collections.emptyList();
    }

    public ModelItem getParent() {
        return null;
    }

    public Project getProject() {
        return ModelSupport.getModelItemProject(this);
    }
}
