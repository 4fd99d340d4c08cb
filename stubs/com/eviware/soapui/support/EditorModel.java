package com.eviware.soapui.support;

import com.eviware.soapui.model.settings.Settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The text an editor shows and edits.
 */
public interface EditorModel {
    Settings getSettings();

    String getEditorName();

    String getEditorText();

    void setEditorText(String text);

    void addEditorModelListener(EditorModelListener listener);

    void removeEditorModelListener(EditorModelListener listener);

    interface EditorModelListener {
        void editorTextChanged(String oldText, String newText);
    }
}
