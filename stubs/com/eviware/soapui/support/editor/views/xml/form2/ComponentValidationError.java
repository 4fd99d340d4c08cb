package com.eviware.soapui.support.editor.views.xml.form2;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ComponentValidationError {
    FormEditorComponent getEditorComponent();

    String getMessage();
}
