/*
 * Pairs a JSON schema validation message with the form particle whose value failed, so schema
 * errors can go into the editor's generic validation error list.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.networknt.schema.ValidationMessage;

public class JsonParticleValidationError implements ParticleValidationError {

    private final ValidationMessage error;
    private final FormEditorParticle editor;

    public JsonParticleValidationError( FormEditorParticle editor, ValidationMessage error ) {
        this.editor = editor;
        this.error = error;
    }

    public String toString() {

        return error.toString();
    }

    public FormEditorParticle getParticle() {
        return editor;
    }

    @Override
    public String getErrorMessage() {
        // Returns only the message text; toString delegates to the wrapped message's own string
        // form.
        return error.getMessage();
    }

    public ValidationMessage getError() {
        return error;
    }

}
