package com.eviware.soapui.impl.asyncapi.support;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reading this kind of definition is host work that is not part of this build: it reports the
 * definition as unsupported.
 */
public class AsyncApiImporter {
    private final WsdlProject project;

    public AsyncApiImporter(WsdlProject project) {
        this.project = project;
    }

    public MessageDrivenService importAsyncApi(String url) throws InvalidDefinitionException {
        throw new InvalidDefinitionException(url, new Exception("AsyncAPI definitions cannot be read in this build"));
    }
}
