package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request message of a SOAP request as an editor document. The host takes the type system
 * from the WSDL's schemas; none is loaded here.
 */
public class RequestXmlDocument extends DefaultXmlDocument {
    private final WsdlRequest request;

    public RequestXmlDocument(WsdlRequest request) {
        super(request == null ? null : request.getRequestContent());
        this.request = request;
        setModelItem(request);
    }

    public WsdlRequest getRequest() {
        return request;
    }
}
