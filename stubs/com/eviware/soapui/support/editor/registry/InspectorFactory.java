package com.eviware.soapui.support.editor.registry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface InspectorFactory {
    String getInspectorId();
}
