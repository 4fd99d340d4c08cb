package com.eviware.soapui.support.editor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EditorLocationListener<T extends EditorDocument> {
    void locationChanged(EditorLocation<T> location);
}
