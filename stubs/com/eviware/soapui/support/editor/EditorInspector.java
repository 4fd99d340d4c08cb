package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.PropertyChangeNotifier;
import com.eviware.soapui.support.components.Inspector;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EditorInspector<T extends EditorDocument> extends Inspector, EditorLocationListener<T>,
        PropertyChangeNotifier {
    String VISIBLE_PROPERTY = EditorInspector.class.getName() + "@visible";

    String getTitle();

    String getDescription();

    Icon getIcon();

    JComponent getComponent();

    String getInspectorId();

    void init(Editor<T> editor);

    boolean isEnabled();

    boolean isActive();

    boolean isVisible();

    boolean isContentHandler();

    default boolean hasContent() {
        return true;
    }

    boolean isEnabledFor(EditorView<T> view);

    void activate();

    void deactivate();

    void release();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
