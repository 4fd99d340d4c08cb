package com.eviware.soapui.support;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.settings.Settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps editor model listeners and tells them of text changes.
 */
public abstract class AbstractEditorModel implements EditorModel {
    private final List<EditorModelListener> listeners = new ArrayList<>();

    @Override
    public Settings getSettings() {
        return null;
    }

    @Override
    public String getEditorName() {
        return null;
    }

    @Override
    public void addEditorModelListener(EditorModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEditorModelListener(EditorModelListener listener) {
        listeners.remove(listener);
    }

    public void fireEditorTextChanged(String oldText, String newText) {
        for (EditorModelListener listener : new ArrayList<>(listeners)) {
            listener.editorTextChanged(oldText, newText);
        }
    }
}
