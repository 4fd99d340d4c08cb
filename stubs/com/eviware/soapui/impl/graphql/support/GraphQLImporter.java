package com.eviware.soapui.impl.graphql.support;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reading this kind of definition is host work that is not part of this build: it reports the
 * definition as unsupported.
 */
public class GraphQLImporter {
    private final WsdlProject project;

    public GraphQLImporter(WsdlProject project) {
        this.project = project;
    }

    public GraphQLService importGraphQL(String url) throws InvalidDefinitionException {
        return importGraphQL(url, "");
    }

    public GraphQLService importGraphQL(String url, String endpoint) throws InvalidDefinitionException {
        throw new InvalidDefinitionException(url, new Exception("GraphQL schemas cannot be read in this build"));
    }
}
