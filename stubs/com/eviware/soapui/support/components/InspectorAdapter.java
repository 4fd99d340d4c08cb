package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector that keeps its title, description, icon and enabled state and tells listeners
 * of their changes.
 */
public class InspectorAdapter implements Inspector {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private JComponent component;
    private String title;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private final boolean contentHandler;
    private String inspectorId;

    public InspectorAdapter(JComponent component, String title, String description, boolean contentHandler) {
        this.component = component;
        this.title = title;
        this.description = description;
        this.contentHandler = contentHandler;
        this.inspectorId = title;
    }

    public InspectorAdapter(JComponent component, String title, String description) {
        this(component, title, description, false);
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    protected void setComponent(JComponent component) {
        this.component = component;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        propertySupport.firePropertyChange(TITLE_PROPERTY, old, title);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        propertySupport.firePropertyChange(DESCRIPTION_PROPERTY, old, description);
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon old = this.icon;
        this.icon = icon;
        propertySupport.firePropertyChange(ICON_PROPERTY, old, icon);
    }

    @Override
    public String getInspectorId() {
        return inspectorId;
    }

    public void setInspectorId(String inspectorId) {
        this.inspectorId = inspectorId;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        propertySupport.firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    @Override
    public boolean isContentHandler() {
        return contentHandler;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void release() {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
}
