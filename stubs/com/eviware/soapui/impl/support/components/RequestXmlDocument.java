package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import javax.swing.SwingUtilities;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request message of a SOAP request as an editor document: what its views edit goes to the
 * request's content, and a changed content comes back. Its type system is the WSDL's schemas.
 */
public class RequestXmlDocument extends DefaultXmlDocument {
    private final WsdlRequest request;
    private boolean updating;

    public RequestXmlDocument(WsdlRequest request) {
        super(request == null ? null : request.getRequestContent());
        this.request = request;
        setModelItem(request);
        if (request != null) {
            if (request.getOperation() != null && request.getOperation().getInterface() != null) {
                setTypeSystem(request.getOperation().getInterface().getWsdlContext().getSchemaTypeSystem());
            }
            request.addPropertyChangeListener(AbstractHttpRequest.REQUEST_PROPERTY, event -> {
                String content = request.getRequestContent();
                DocumentContent current = getDocumentContent(Format.XML);
                if (!updating && !Objects.equals(content, current == null ? null : current.getContentAsString())) {
                    SwingUtilities.invokeLater(() -> setDocumentContent(new DocumentContent(null, content)));
                }
            });
        }
    }

    public WsdlRequest getRequest() {
        return request;
    }

    @Override
    public void setDocumentContent(DocumentContent documentContent) {
        super.setDocumentContent(documentContent);
        if (request != null && !updating) {
            updating = true;
            try {
                request.setRequestContent(documentContent == null ? null : documentContent.getContentAsString());
            } finally {
                updating = false;
            }
        }
    }
}
