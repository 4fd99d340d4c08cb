package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

/**
 * Represents a validation error reported for a request body.
 */
public class RequestBodyComponentValidatorError implements ComponentValidationError
{

	/**
	 * Errors on the request body as a whole, not on any single form component.
	 */
	private ParticleValidationError error;

	/**
	 * Constructs a new RequestBodyComponentValidatorError
	 * 
	 * @param error
	 *           the underlying ParticleValidationError
	 */
	public RequestBodyComponentValidatorError( ParticleValidationError error )
	{
		this.error = error;
	}

	/**
	 * Returns a null editor Component
	 */
	public FormEditorComponent getEditorComponent()
	{
		// Callers must allow for null here, since the error is not tied to a single component.
		return null;
	}

	/**
	 * Returns the message of the underlying validation error
	 */
	public String getMessage()
	{
		return error.getErrorMessage();
	}

	/**
	 * Returns the message prefixed with "Request body: "
	 */
	public String toString()
	{
		// For example, a message "missing element" becomes "Request body: missing element".
		return new StringBuilder( "Request body: " ).append( getMessage() ).toString();
	}
}
