/*
 * Wraps a particle validation error raised for a GraphQL query, which has no form field behind it,
 * so getEditorComponent returns null and toString gives the bare message with no prefix.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

/**
 * Validation error to report errors in GraphQL query.
 */
public class GraphQLQueryComponentValidationError implements ComponentValidationError
{
	private ParticleValidationError error;

	public GraphQLQueryComponentValidationError( ParticleValidationError error )
	{
		this.error = error;
	}

	/**
	 * Anything that navigates from the error to its component has to handle null here.
	 */
	@Override
	public FormEditorComponent getEditorComponent()
	{
		// No associated editor component
		return null;
	}

	@Override
	public String getMessage()
	{
		return error.getErrorMessage();
	}

	@Override
	public String toString()
	{
		return getMessage();
	}
}
