package com.eviware.soapui.support.editor.views.xml.form2.model;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One node of the form editor's model: a field, a group of fields, a choice, a message.
 */
public interface FormEditorParticle {
    enum Type {
        CONTAINER, SEQUENCE, CHOICE, CONTENT, LABEL, MESSAGE
    }

    String getName();

    String getTypeName();

    String getDescription();

    Type getType();

    boolean isRequired();

    FormEditorParticle getParent();

    FormEditorModel getEditorModel();

    /** Adds the errors of this particle to the list; true when there are none. */
    boolean validate(List<ParticleValidationError> errorList);

    void release();

    /** Whether the given particle holds other particles (shown as a group, not a field). */
    boolean isComplex(FormEditorParticle particle);
}
