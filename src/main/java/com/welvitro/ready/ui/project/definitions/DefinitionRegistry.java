/*
 * Holds one instance of each definition option in a fixed order and finds one by its display name.
 */
package com.welvitro.ready.ui.project.definitions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DefinitionRegistry {

    private List<Definition> definitions = new ArrayList<>();

    public DefinitionRegistry() {
        // getDefinitions returns this same list, in this insertion order, not a copy.
        definitions.add(new DefineAutomaticallyDefinition());
        definitions.add(new WadlDefinition());
        definitions.add(new SwaggerDefinition());
        definitions.add(new WsdlDefinition());
        definitions.add(new GraphQLDefinition());
        definitions.add(new AsyncApiDefinition());
        definitions.add(new GrpcDefinition());
    }

    public List<Definition> getDefinitions() {
        return definitions;
    }

    @Nullable
    public Definition getDefinition(String definitionName) {
        for (Definition definition : definitions) {
            // Exact, case-sensitive match on the type's display name; the first hit wins, and null
            // means no type has that name.
            if (definition.getDefinitionType().getName().equals(definitionName)) {
                return definition;
            }
        }
        return null;
    }
}
