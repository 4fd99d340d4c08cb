/*
 * Base for an editor view that keeps its title, document, active and editable flags and a list of
 * location listeners. setDocument moves this view's property listener from the old document to the
 * new one, then calls documentUpdated, which also runs on each document-property event; release
 * detaches it and drops the listeners. The location getter and setter do nothing here, and the
 * component defaults to an empty panel built on first use.
 */
package com.eviware.soapui.support.editor.support;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorLocationListener;
import com.eviware.soapui.support.editor.EditorView;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractEditorView<T extends EditorDocument> implements EditorView<T>, PropertyChangeListener {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final List<EditorLocationListener<T>> listeners = new ArrayList<>();
    private final Editor<T> editor;
    private final String viewId;
    private String title;
    private T document;
    private JComponent component;
    private boolean active;
    private boolean editable = true;

    public AbstractEditorView(String title, Editor<T> editor, String viewId) {
        this.title = title;
        this.editor = editor;
        this.viewId = viewId;
    }

    /** The view's component; subclasses return their own, the default is an empty panel. */
    public JComponent getComponent() {
        if (component == null) {
            component = new JPanel();
        }
        return component;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        propertyChangeSupport.firePropertyChange(TITLE_PROPERTY, old, title);
    }

    public String getViewId() {
        return viewId;
    }

    public Editor<T> getEditor() {
        return editor;
    }

    public boolean activate(EditorLocation<T> location) {
        active = true;
        if (location != null) {
            setLocation(location);
        }
        return true;
    }

    public boolean deactivate() {
        active = false;
        return true;
    }

    public boolean isActive() {
        return active;
    }

    public EditorLocation<T> getEditorLocation() {
        return null;
    }

    public void setLocation(EditorLocation<T> location) {
    }

    public T getDocument() {
        return document;
    }

    public void setDocument(T document) {
        if (this.document != null) {
            this.document.removePropertyChangeListener(this);
        }
        this.document = document;
        if (document != null) {
            document.addPropertyChangeListener(this);
        }
        documentUpdated();
    }

    public void documentUpdated() {
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (EditorDocument.DOCUMENT_PROPERTY.equals(evt.getPropertyName())) {
            documentUpdated();
        }
    }

    public void addLocationListener(EditorLocationListener<T> listener) {
        listeners.add(listener);
    }

    public void removeLocationListener(EditorLocationListener<T> listener) {
        listeners.remove(listener);
    }

    public void fireLocationChanged(EditorLocation<T> location) {
        for (EditorLocationListener<T> listener : new ArrayList<>(listeners)) {
            listener.locationChanged(location);
        }
    }

    public void requestFocus() {
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    public void setEditable(boolean enabled) {
        this.editable = enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public void release() {
        if (document != null) {
            document.removePropertyChangeListener(this);
        }
        document = null;
        listeners.clear();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
