/*
 * A validation rule that compares a parsed document with an expected name. It reports an error
 * when the document has no operation, when the first operation has no selection set or an empty
 * one, or when the first top-level selection is not a named node whose name matches. Only the
 * first operation and its first selection are examined, so later fields and operations are never
 * compared. Every error it adds uses the VariableTypeMismatch type and the source location of the
 * offending node.
 */
package com.eviware.soapui.impl.graphql.validation;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;

import graphql.language.Document;
import graphql.language.NamedNode;
import graphql.language.Node;
import graphql.language.OperationDefinition;
import graphql.language.Selection;
import graphql.language.SelectionSet;
import graphql.validation.AbstractRule;
import graphql.validation.ValidationContext;
import graphql.validation.ValidationErrorCollector;
import graphql.validation.ValidationErrorType;

import java.util.List;

public class OperationOnCorrectName extends AbstractRule {

	private static final MessageSupport messages = MessageSupport.getMessages( OperationOnCorrectName.class );

	private String operationName;

	public OperationOnCorrectName( ValidationContext validationContext, ValidationErrorCollector validationErrorCollector, String operationName )
	{
		super( validationContext, validationErrorCollector );
		this.operationName = operationName;
	}

	@Override
	public void checkDocument( Document document )
	{
		List<OperationDefinition> definitions = document.getDefinitionsOfType( OperationDefinition.class );
		if ( definitions.isEmpty() )
		{
			// Errors about missing structure are placed at the document itself.
			addError( document, messages.get( "OperationOnCorrectName.Definition.Operation.Empty" ) );
			return;
		}

		// assume that we have only one operation definition in query
		OperationDefinition operation = definitions.get( 0 );
		SelectionSet selectionSet = operation.getSelectionSet();
		if ( selectionSet == null )
		{
			addError( document, messages.get( "OperationOnCorrectName.Selection.Set.Empty" ) );
			return;
		}

		List<Selection> selections = selectionSet.getSelections();
		if ( selections.isEmpty() )
		{
			addError( document, messages.get( "OperationOnCorrectName.Selections.Empty" ) );
			return;
		}

		// it is assumed that operation contains only one node - query, mutation, etc
		Selection selection = selections.get( 0 );
		if(selection instanceof NamedNode)
		{
			String fieldName = ((NamedNode<?>) selection).getName();
			// For example, an expected name user against the query { users { id } } adds one error
			// located at the users selection.
			if ( !StringUtils.sameString( fieldName, operationName ) )
			{
				addError( selection, messages.get( "OperationOnCorrectName.NamedNode.Empty" ) );
			}
		} else
		{
			// Selections that carry no name, such as inline fragments, always fail this check.
			addError( selection, messages.get( "OperationOnCorrectName.NamedNode.Empty" ) );
		}
	}

	/**
	 * Errors from this rule cannot be told apart by type alone, since all of them share
	 * VariableTypeMismatch.
	 */
	private void addError( Node<?> node, String errorMessage )
	{
		addError( ValidationErrorType.VariableTypeMismatch, node.getSourceLocation(), errorMessage );
	}
}
