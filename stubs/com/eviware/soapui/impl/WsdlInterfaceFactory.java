package com.eviware.soapui.impl;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.support.SoapUIException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Imports the SOAP bindings of a WSDL into a project (see {@link WsdlImporter}); with
 * createRequests each operation gets a request named after it. A definition that can't be read is
 * an invalid definition with the parser's message.
 */
public class WsdlInterfaceFactory {
    public static final String WSDL_TYPE = "wsdl";

    private WsdlInterfaceFactory() {
    }

    public static WsdlInterface[] importWsdl(WsdlProject project, String url, boolean createRequests) throws SoapUIException {
        WsdlInterface[] interfaces;
        try {
            interfaces = WsdlImporter.importWsdl(project, url);
        } catch (DuplicatedApiException e) {
            throw new SoapUIException(e.getMessage(), e);
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        if (createRequests) {
            for (WsdlInterface iface : interfaces) {
                for (WsdlOperation operation : iface.getOperationList()) {
                    WsdlRequest request = operation.addNewRequest(operation.getName() + " Request");
                    String content = operation.createRequest(true);
                    if (content != null) {
                        request.setRequestContent(content);
                    }
                }
            }
        }
        return interfaces;
    }
}
