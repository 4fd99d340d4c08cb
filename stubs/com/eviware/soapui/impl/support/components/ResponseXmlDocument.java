package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response message of a SOAP request as an editor document: follows the request's last
 * response. Its type system is the WSDL's schemas.
 */
public class ResponseXmlDocument extends DefaultXmlDocument {
    private final WsdlRequest request;

    public ResponseXmlDocument(WsdlRequest request) {
        super(request == null ? null : request.getResponseContent());
        this.request = request;
        setModelItem(request);
        if (request != null) {
            if (request.getOperation() != null && request.getOperation().getInterface() != null) {
                setTypeSystem(request.getOperation().getInterface().getWsdlContext().getSchemaTypeSystem());
            }
            // Responses arrive on the submit thread; the editor text changes on the event thread.
            request.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, event ->
                    SwingUtilities.invokeLater(() -> setDocumentContent(new DocumentContent(
                            request.getResponse() == null ? null : request.getResponse().getContentType(),
                            request.getResponseContent()))));
        }
    }

    public WsdlRequest getRequest() {
        return request;
    }
}
