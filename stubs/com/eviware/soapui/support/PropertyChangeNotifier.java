package com.eviware.soapui.support;

import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyChangeNotifier {
    /** Implementations without per-property listeners hear every change. */
    default void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    default void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }
}
