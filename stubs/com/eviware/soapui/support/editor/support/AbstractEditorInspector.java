/*
 * Holds an inspector's title, description, icon, enabled flag and visible flag, and each setter
 * fires a property change to registered listeners. init sets the editor and release clears it,
 * activate and deactivate only flip a flag, and the content, per-view enablement and location
 * hooks return fixed defaults.
 */
package com.eviware.soapui.support.editor.support;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorView;

import javax.swing.Icon;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractEditorInspector<T extends EditorDocument> implements EditorInspector<T> {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final String inspectorId;
    private String title;
    private String description;
    private Icon icon;
    private boolean enabled;
    private boolean active;
    private boolean visible = true;
    private Editor<T> editor;

    protected AbstractEditorInspector(String title, String description, boolean enabled, String inspectorId) {
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.inspectorId = inspectorId;
    }

    public void init(Editor<T> editor) {
        this.editor = editor;
    }

    public Editor<T> getEditor() {
        return editor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        propertyChangeSupport.firePropertyChange(TITLE_PROPERTY, old, title);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange(DESCRIPTION_PROPERTY, old, description);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon old = this.icon;
        this.icon = icon;
        propertyChangeSupport.firePropertyChange(ICON_PROPERTY, old, icon);
    }

    public String getInspectorId() {
        return inspectorId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        propertyChangeSupport.firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        propertyChangeSupport.firePropertyChange(VISIBLE_PROPERTY, old, visible);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /** Whether the inspector has something to show (its tab title may say so). */
    public boolean hasContent() {
        return true;
    }

    public boolean isContentHandler() {
        return false;
    }

    public boolean isEnabledFor(EditorView<T> view) {
        return true;
    }

    public void locationChanged(EditorLocation<T> location) {
    }

    public void release() {
        editor = null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
