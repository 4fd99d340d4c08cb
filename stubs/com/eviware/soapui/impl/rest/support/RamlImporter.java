package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reading this kind of definition is host work that is not part of this build: it reports the
 * definition as unsupported.
 */
public class RamlImporter {
    private RamlImporter() {
    }

    public static RestRefactoringService importRaml(String url) throws InvalidDefinitionException {
        throw new InvalidDefinitionException(url, new Exception("RAML definitions cannot be read in this build"));
    }
}
