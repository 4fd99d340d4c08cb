package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A tab of an inspector panel.
 */
public interface Inspector {
    String TITLE_PROPERTY = Inspector.class.getName() + "@title";
    String ICON_PROPERTY = Inspector.class.getName() + "@icon";
    String DESCRIPTION_PROPERTY = Inspector.class.getName() + "@description";
    String ENABLED_PROPERTY = Inspector.class.getName() + "@enabled";

    JComponent getComponent();

    String getTitle();

    String getDescription();

    Icon getIcon();

    String getInspectorId();

    boolean isEnabled();

    boolean isContentHandler();

    void activate();

    void deactivate();

    void release();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /** The help page of the inspector, or null. */
    default String getHelpLink() {
        return null;
    }

    default boolean shouldShowInspectorCallOut() {
        return false;
    }

    default void showInspectorCallOut(JComponent component) {
    }
}
