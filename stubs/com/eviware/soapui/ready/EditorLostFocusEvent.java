package com.eviware.soapui.ready;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: posted when an
 * editor loses the focus.
 */
public class EditorLostFocusEvent {
    private final ReadyApiEditorComponent editorComponent;

    public EditorLostFocusEvent(ReadyApiEditorComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    public ReadyApiEditorComponent getEditorComponent() {
        return editorComponent;
    }
}
