/*
 * Offers GraphQL completions for a single operation in a syntax text area. The constructor finds
 * the operation's field definition in the interface schema, and fillTypes walks it to record every
 * object-typed field reachable from it. The types map is filled once and only read afterwards.
 * getCompletions scans from the caret back up the text to find the nearest open "name {" block. It
 * then offers a block for the operation type, a block for the operation with argument
 * placeholders, or the fields of the enclosing type.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.support.StringUtils;

import graphql.language.FieldDefinition;
import graphql.language.InputValueDefinition;
import graphql.language.ObjectTypeDefinition;
import graphql.language.Type;
import graphql.language.TypeDefinition;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.TemplateCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLCompletionProvider extends DefaultCompletionProvider {

    private final GraphQLOperation operation;
    private final TypeDefinitionRegistry definitionRegistry;
    /**
     * Keyed by field name alone, so fields with the same name under different parents share the
     * first definition stored; the operation itself is stored under its own name.
     */
    private Map<String, FieldDefinition> types = new HashMap<>();

    public GraphQLCompletionProvider(GraphQLOperation operation) {
        this.operation = operation;
        definitionRegistry = GraphQLUtils.getTypeDefinitionRegistry(operation.getInterface());
        TypeDefinition operationsDefinition = GraphQLUtils.getOperationsDefinition(definitionRegistry, operation.getType());
        FieldDefinition operationDefinition = GraphQLUtils.getOperationDefinition(operationsDefinition, operation.getName());
        fillTypes(operation.getName(), operationDefinition);
    }

    private void fillTypes(String typeName, FieldDefinition definition) {
        // Guards against endless recursion when schema types refer back to each other, and makes
        // the first definition for a name win.
        if (types.containsKey(typeName)) {
            return;
        }
        types.put(typeName, definition);
        // A null definition is still stored, so a later lookup yields null and produces no field
        // completions.
        if (definition != null) {
            Type type = definition.getType();
            Optional<TypeDefinition> typeDefinitionOptional = GraphQLUtils.getTypeDefinition(definitionRegistry, type);
            if (typeDefinitionOptional.isPresent()) {
                TypeDefinition typeDefinition = typeDefinitionOptional.get();
                if (typeDefinition instanceof ObjectTypeDefinition operationObject) {
                    for (FieldDefinition fieldDefinition : operationObject.getFieldDefinitions()) {
                        String fieldType = GraphQLUtils.getTypeName(fieldDefinition.getType());
                        // Only object-typed fields recurse; scalar fields are listed later
                        // straight from their parent type.
                        if (GraphQLUtils.isObjectType(definitionRegistry, fieldType)) {
                            fillTypes(fieldDefinition.getName(), fieldDefinition);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Completion> getCompletions(JTextComponent comp) {
        // Starts from the default provider's completions and appends the GraphQL ones.
        List<Completion> completions = super.getCompletions(comp);
        String operationName = null;
        int closedBracketCount = 0;
        String prefix = "";
        if (comp instanceof RSyntaxTextArea) {
            RSyntaxTextArea textArea = (RSyntaxTextArea) comp;

            int currentLine = textArea.getCaretLineNumber();
            int currentOffset = textArea.getCaretOffsetFromLineStart();
            try {
                // prefix is the caret line's text from its start up to the caret.
                prefix = textArea.getDocument().getText(textArea.getDocument().getDefaultRootElement().getElement(currentLine).getStartOffset(), currentOffset);
                // A line that closes a block without opening one means the caret sits after a
                // finished block, so one matching opener further up must be skipped.
                if (prefix.contains("}") && !prefix.contains("{")) {
                    closedBracketCount++;
                } else {
                    operationName = getOperationName(prefix);
                }
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            if (StringUtils.isNullOrEmpty(operationName)) {
                // Walks up line by line, counting lines that only close a block and letting each
                // found opener cancel one count. Example: "query {", "  user {", "  }", then caret
                // line "  na". The "  }" line sets the count to 1, "  user {" cancels it back to
                // 0, and "query {" stops the walk with operationName "query".
                for (int i = textArea.getCaretLineNumber() - 1; i >= 0; i--) {
                    String line = null;
                    try {
                        // Reads the whole line, including its trailing line break.
                        line = textArea.getDocument().getText(textArea.getDocument().getDefaultRootElement().getElement(i).getStartOffset(), textArea.getDocument().getDefaultRootElement().getElement(i).getEndOffset() - textArea.getDocument().getDefaultRootElement().getElement(i).getStartOffset());
                        if (line.contains("}") && !line.contains("{")) {
                            closedBracketCount++;
                        }
                        operationName = getOperationName(line);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    if (StringUtils.hasContent(operationName)) {
                        if (closedBracketCount == 0) {
                            break;
                        } else {
                            operationName = null;
                            closedBracketCount--;
                        }
                    }
                }
            }
        }
        // Nothing found gives a block for the operation type. Finding the type keyword (as in the
        // trace above) gives a block for the operation name with its arguments. Any other name
        // gives that type's fields, filtered by prefix.
        if (StringUtils.isNullOrEmpty(operationName)) {
            completions.add(new BlockCompletion(operation.getType(), ""));
        } else if (operationName.equals(operation.getType())) {
            completions.add(new BlockCompletion(operation.getName(), getParametersList(operation.getName())));
        } else {
            fillCompletions(completions, operationName, prefix);
        }

        return completions;
    }

    /**
     * Takes the text before the last "{", cuts it at the first "(" and trims it; "  user(id: 1) {"
     * gives "user". Because pos must exceed 0, a line starting with "{" gives null.
     */
    private static String getOperationName(String line) {
        if (StringUtils.isNullOrEmpty(line)) {
            return null;
        }
        int pos = line.lastIndexOf('{');
        if (pos > 0) {
            String[] parts = line.substring(0, pos).split("\\(");
            return parts[0].trim();
        }
        return null;
    }

    /**
     * Builds text like " (id: ${id}, name: \"${name}\")" for the template; returns "" when the
     * field is unknown or has no arguments.
     */
    private String getParametersList(String currentType) {
        FieldDefinition definition = types.get(currentType);
        if (definition != null) {
            List<InputValueDefinition> arguments = definition.getInputValueDefinitions();
            if (arguments.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(" (");
                stringBuffer.append(makeParameterPlaceholder(arguments.get(0)));
                for (int i = 1; i < arguments.size(); i++) {
                    stringBuffer.append(", ");
                    stringBuffer.append(makeParameterPlaceholder(arguments.get(i)));
                }
                stringBuffer.append(")");
                return stringBuffer.toString();
            }
        }
        return "";
    }

    private String makeParameterPlaceholder(InputValueDefinition parameter) {
        String parameterVariable = parameter.getName();
        Optional<TypeDefinition> typeDefinition = GraphQLUtils.getTypeDefinition(definitionRegistry, parameter.getType());
        // Only a resolved type named String gets its placeholder quoted; an unresolved type falls
        // back to the unquoted form.
        if (typeDefinition.isPresent()) {
            TypeDefinition parameterType = typeDefinition.get();
            if ("String".equals(parameterType.getName())) {
                return parameter.getName() + ": \"${" + parameterVariable + "}\"";
            }
        }
        return parameter.getName() + ": ${" + parameterVariable + "}";
    }

    private void fillCompletions(List<Completion> completions, String currentType, String prefix) {
        FieldDefinition definition = types.get(currentType);
        if (definition != null) {
            Type type = definition.getType();
            Optional<TypeDefinition> typeDefinitionOptional = GraphQLUtils.getTypeDefinition(definitionRegistry, type);
            if (typeDefinitionOptional.isPresent()) {
                TypeDefinition typeDefinition = typeDefinitionOptional.get();
                if (typeDefinition instanceof ObjectTypeDefinition operationObject) {
                    for (FieldDefinition fieldDefinition : operationObject.getFieldDefinitions()) {
                        String fieldName = fieldDefinition.getName();
                        // The prefix is trimmed before matching, so "  na" keeps only fields
                        // starting with "na"; an empty prefix keeps them all.
                        if (StringUtils.hasContent(prefix) && !fieldName.startsWith(prefix.trim())) {
                            continue;
                        }
                        String typeName = GraphQLUtils.getTypeName(fieldDefinition.getType());
                        // Object-typed fields get a block template so their sub-selection can be
                        // typed; scalars insert only their name.
                        if (GraphQLUtils.isObjectType(definitionRegistry, typeName)) {
                            completions.add(new BlockCompletion(fieldDefinition.getName(), ""));
                        } else {
                            completions.add(new BasicCompletion(this, fieldDefinition.getName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on "name {", is described as "name { }", and expands to the name, any parameter list
     * and a block with the caret on an indented line inside.
     */
    private class BlockCompletion extends TemplateCompletion {
        public BlockCompletion(String className, String parametersList) {

            super(GraphQLCompletionProvider.this,
                    className + " {",
                    className + " { }",
                    className + parametersList + " {\r\n\t${cursor}\r\n}");
        }
    }
}
