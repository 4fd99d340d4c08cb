/*
 * Holds a SOAP request's operation, content and WSS strings. The constructor loads the content
 * from the config, and beforeSave writes it back. The two WSS strings are kept only in fields, so
 * they are never written to the config.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A SOAP request of an operation: content, settings and the last response; endpoint and content are
 * kept in its config.
 */
public class WsdlRequest extends AbstractHttpRequest<WsdlRequestConfig> {
    public static final String RESPONSE_CONTENT_PROPERTY = WsdlRequest.class.getName() + "@response-content";
    public static final String INLINE_RESPONSE_ATTACHMENTS = WsdlRequest.class.getName() + "@inline-response-attachments";
    public static final String EXPAND_MTOM_RESPONSE_ATTACHMENTS = WsdlRequest.class.getName() + "@expand-mtom-attachments";
    public static final String STRIP_WHITESPACES = WsdlRequest.class.getName() + "@strip-whitespaces";
    public static final String REMOVE_EMPTY_CONTENT = WsdlRequest.class.getName() + "@remove_empty_content";
    public static final String ENCODE_ATTACHMENTS = WsdlRequest.class.getName() + "@encode_attachments";
    public static final String WSS_TIMETOLIVE = WsdlRequest.class.getName() + "@wss-time-to-live";
    public static final String OPERATION_PROPERTY = WsdlRequest.class.getName() + "@operation";

    private WsdlOperation operation;
    private String outgoingWss;
    private String incomingWss;

    public WsdlRequest(WsdlOperation operation, WsdlRequestConfig config) {
        this(operation, config, false);
    }

    public WsdlRequest(WsdlOperation operation, WsdlRequestConfig config, boolean forLoadTest) {
        super(config, operation, "/request.png", forLoadTest);
        this.operation = operation;
        if (config.getRequest() != null) {
            setRequestContent(config.getRequest().getStringValue());
        }
    }

    /** Writes the endpoint and the content to the request's config. */
    @Override
    public void beforeSave() {
        super.beforeSave();
        if (getRequestContent() != null) {
            (getConfig().getRequest() == null ? getConfig().addNewRequest() : getConfig().getRequest())
                    .setStringValue(getRequestContent());
        }
    }

    @Override
    public WsdlOperation getOperation() {
        return operation;
    }

    public void setOperation(WsdlOperation operation) {
        WsdlOperation old = this.operation;
        this.operation = operation;
        notifyPropertyChanged(OPERATION_PROPERTY, old, operation);
    }

    @Override
    public WsdlResponse getResponse() {
        HttpResponse response = super.getResponse();
        // A response that is an HttpResponse but not a WsdlResponse gives null here, while
        // getResponseContent still reads its content.
        return response instanceof WsdlResponse ? (WsdlResponse) response : null;
    }

    public String getResponseContent() {
        HttpResponse response = super.getResponse();
        return response == null ? null : response.getContentAsString();
    }

    public String getOutgoingWss() {
        return outgoingWss;
    }

    public void setOutgoingWss(String outgoingWss) {
        this.outgoingWss = outgoingWss;
    }

    public String getIncomingWss() {
        return incomingWss;
    }

    public void setIncomingWss(String incomingWss) {
        this.incomingWss = incomingWss;
    }

    public String getSoapAction() {
        return operation == null ? null : operation.getAction();
    }
}
