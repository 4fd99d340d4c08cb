package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.PropertyChangeNotifier;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EditorView<T extends EditorDocument> extends PropertyChangeNotifier {
    String TITLE_PROPERTY = EditorView.class.getName() + "@title";

    JComponent getComponent();

    String getTitle();

    String getViewId();

    boolean activate(EditorLocation<T> location);

    boolean deactivate();

    boolean isActive();

    EditorLocation<T> getEditorLocation();

    void setLocation(EditorLocation<T> location);

    void setDocument(T document);

    T getDocument();

    void addLocationListener(EditorLocationListener<T> listener);

    void removeLocationListener(EditorLocationListener<T> listener);

    void requestFocus();

    void setEditable(boolean enabled);

    Editor<T> getEditor();

    void release();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
