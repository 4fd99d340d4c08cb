package com.eviware.soapui.support.action.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the tree's actions: an id (the class's simple name unless given), a name, a
 * description and an enabled state whose changes are told to listeners.
 */
public abstract class AbstractSoapUIAction<T extends ModelItem> implements SoapUIAction<T> {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String id;
    private String name;
    private String description;
    private boolean enabled = true;
    private String iconPath;

    public AbstractSoapUIAction(String name, String description) {
        this(null, name, description);
    }

    public AbstractSoapUIAction(String id, String name, String description) {
        this.id = id == null ? getClass().getSimpleName() : id;
        this.name = name;
        this.description = description;
    }

    @Override
    public abstract void perform(T target, Object param);

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        propertySupport.firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    @Override
    public boolean applies(T target) {
        return true;
    }

    public boolean shouldBeEnabledFor(T target) {
        return target != null;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /** Actions that need no licence are always usable; licensed ones override this. */
    public boolean isLicenseValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return name;
    }
}
