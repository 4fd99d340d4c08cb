package com.eviware.soapui.support.editor;

import com.eviware.soapui.support.PropertyChangeNotifier;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EditorInspector<T extends EditorDocument> extends EditorLocationListener<T>, PropertyChangeNotifier {
    String TITLE_PROPERTY = EditorInspector.class.getName() + "@title";
    String ICON_PROPERTY = EditorInspector.class.getName() + "@icon";
    String DESCRIPTION_PROPERTY = EditorInspector.class.getName() + "@description";
    String ENABLED_PROPERTY = EditorInspector.class.getName() + "@enabled";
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
