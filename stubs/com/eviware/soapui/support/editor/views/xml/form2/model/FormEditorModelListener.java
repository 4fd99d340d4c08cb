package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface FormEditorModelListener {
    /** The particles were rebuilt. */
    void modelChanged();

    /** A value of one particle changed. */
    void particleChanged(FormEditorParticle particle);
}
