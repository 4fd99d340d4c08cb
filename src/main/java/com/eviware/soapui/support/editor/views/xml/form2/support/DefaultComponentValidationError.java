/*
 * Pairs a particle validation error with the form editor component it belongs to, so a caller can
 * both reach the offending component and read the message, which is always read from the wrapped
 * error.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

public class DefaultComponentValidationError implements ComponentValidationError
{

	private ParticleValidationError error;
	private FormEditorComponent editorComponent;

	public DefaultComponentValidationError( ParticleValidationError error, FormEditorComponent editorComponent )
	{
		this.error = error;
		this.editorComponent = editorComponent;
	}

	@Override
	public FormEditorComponent getEditorComponent()
	{
		return editorComponent;
	}

	@Override
	public String getMessage()
	{
		return error.getErrorMessage();
	}

	public String toString()
	{
		// Gives "name: message", for example "city: value required"; String.valueOf prints a null
		// particle name as the text null.
		return new StringBuilder( String.valueOf( editorComponent.getParticle().getName() ) ).append( ": " )
				.append( getMessage() ).toString();
	}
}
