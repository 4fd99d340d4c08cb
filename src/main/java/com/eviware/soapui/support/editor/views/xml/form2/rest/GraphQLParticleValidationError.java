/*
 * Adapts a GraphQL validation error to the form editor's error interface. It keeps the particle
 * the error belongs to and builds a readable message that includes source positions.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import graphql.language.SourceLocation;
import graphql.validation.ValidationError;

public class GraphQLParticleValidationError implements ParticleValidationError {

    private final ValidationError error;
    private final FormEditorParticle editor;

    public GraphQLParticleValidationError(FormEditorParticle editor, ValidationError error) {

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
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(error.getDescription());
        for (SourceLocation location : error.getLocations()) {
            stringBuilder.append(" line: ").append(location.getLine());
            stringBuilder.append(" column: ").append(location.getColumn());
            stringBuilder.append(";");
        }
        return stringBuilder.toString();
    }

    public ValidationError getError() {
        return error;
    }

}
