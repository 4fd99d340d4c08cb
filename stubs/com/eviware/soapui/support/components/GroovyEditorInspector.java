package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector showing a Groovy editor, built the first time it is shown.
 */
public class GroovyEditorInspector extends LazyComponentInspector<GroovyEditorComponent> {
    public GroovyEditorInspector(LazyInitialization<GroovyEditorComponent> editor, String title, String description,
                                 boolean contentHandler) {
        super(editor, title, description, contentHandler);
    }

    public GroovyEditorInspector(LazyInitialization<GroovyEditorComponent> editor, String title, String description) {
        this(editor, title, description, true);
    }
}
