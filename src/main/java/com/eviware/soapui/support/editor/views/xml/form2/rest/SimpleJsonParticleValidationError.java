/*
 * Carries a plain text validation message together with the particle it belongs to, for errors
 * that do not come from a schema validation message, such as an empty required array.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

public class SimpleJsonParticleValidationError implements ParticleValidationError {

	private final FormEditorParticle editor;
	private final String error;

	public SimpleJsonParticleValidationError(FormEditorParticle editor, String error) {
		this.editor = editor;
		this.error = error;
	}

	@Override
	public String toString() {
		// Returns the same text as getErrorMessage, so printing the error shows only the message.
		return error;
	}

	public FormEditorParticle getParticle() {
		return editor;
	}

	public String getErrorMessage() {
		return error;
	}

}
