package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import javax.wsdl.Definition;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The definition is
 * read; building interfaces from its bindings is the host's, so none are created here.
 */
public final class WsdlImporter {
    private WsdlImporter() {
    }

    public static WsdlInterface[] importWsdl(WsdlProject project, String url) throws Exception {
        WsdlContext context = new WsdlContext(url);
        Definition definition = context.getDefinition();
        if (definition == null || definition.getAllBindings().isEmpty()) {
            throw new WsdlInterfacesNotFoundException("No interfaces found in " + url);
        }
        return new WsdlInterface[0];
    }
}
