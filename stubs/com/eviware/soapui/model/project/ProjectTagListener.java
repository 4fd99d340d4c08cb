package com.eviware.soapui.model.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectTagListener {
    default void tagAdded(String tagId) {
    }

    default void tagRemoved(String tagId) {
    }

    default void tagRenamed(String oldName, String newName) {
    }
}
