package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestPropertyListener {
    default void propertyAdded(String name) {
    }

    default void propertyRemoved(String name) {
    }

    default void propertyRenamed(String oldName, String newName) {
    }

    default void propertyValueChanged(String name, String oldValue, String newValue) {
    }

    default void propertyMoved(String name, int oldIndex, int newIndex) {
    }
}
