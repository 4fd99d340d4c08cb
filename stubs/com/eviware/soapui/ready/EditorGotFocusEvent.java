package com.eviware.soapui.ready;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: posted when an
 * editor gets the focus.
 */
public class EditorGotFocusEvent {
    private final ReadyApiEditorComponent editorComponent;

    public EditorGotFocusEvent(ReadyApiEditorComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    public ReadyApiEditorComponent getEditorComponent() {
        return editorComponent;
    }
}
