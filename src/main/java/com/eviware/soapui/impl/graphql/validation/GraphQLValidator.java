/*
 * Extends the graphql-java Validator to add the OperationOnCorrectName rule after the library's
 * standard rules. The expected operation name is kept in a field that the three-argument
 * validateDocument sets just before delegating to the library's locale-taking overload. The rules
 * built during that run read the field, so the name reaches the custom rule only through that
 * entry point.
 */
package com.eviware.soapui.impl.graphql.validation;

import graphql.language.Document;
import graphql.schema.GraphQLSchema;
import graphql.validation.AbstractRule;
import graphql.validation.ValidationContext;
import graphql.validation.ValidationError;
import graphql.validation.ValidationErrorCollector;
import graphql.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class GraphQLValidator extends Validator {

	// expected operation name, checked by the OperationOnCorrectName rule
	private String operationName;

	public List<ValidationError> validateDocument( GraphQLSchema schema, Document document, String operationName )
	{

		// Stored before delegating, because createRules reads it while this validation runs.
		this.operationName = operationName;

		// Messages are produced in the JVM's default locale.
		return validateDocument( schema, document, Locale.getDefault() );
	}

	@Override
	public List<AbstractRule> createRules( ValidationContext validationContext, ValidationErrorCollector validationErrorCollector )
	{
		List<AbstractRule> customRules = new ArrayList<>();

		OperationOnCorrectName operationOnCorrectName = new OperationOnCorrectName( validationContext, validationErrorCollector, operationName );

		customRules.add( operationOnCorrectName );

		List<AbstractRule> superRules = super.createRules( validationContext, validationErrorCollector );

		// Library rules come first and the custom rule is appended last. Stream.toList returns an
		// unmodifiable list.
		return Stream.concat( superRules.stream(), customRules.stream() ).toList();
	}

}
