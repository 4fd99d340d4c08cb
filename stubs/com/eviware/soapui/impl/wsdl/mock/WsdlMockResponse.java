/*
 * Keeps one mock response's content, headers, attachments and script, but its execute writes only
 * the property-expanded content, as UTF-8, to the servlet response. The stored script, response
 * headers and attachments are never run or sent by this stub. SoapUI's mock response, by contrast,
 * runs its script and sends its headers and attachments with the reply.
 */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One response of a SOAP mock operation: its content, headers, attachments and script.
 */
public class WsdlMockResponse extends AbstractTestPropertyHolderWsdlModelItem<MockResponseConfig>
        implements MockResponse, AttachmentContainer {
    public static final String RESPONSE_CONTENT_PROPERTY = WsdlMockResponse.class.getName() + "@responsecontent";
    public static final String ICON_NAME = "/mockResponse.gif";

    private final WsdlMockOperation mockOperation;
    private final List<Attachment> attachments = new ArrayList<>();
    private final StringToStringsMap responseHeaders = new StringToStringsMap();
    private String script;
    private String dataSourceName;
    private MockResult mockResult;

    public WsdlMockResponse(WsdlMockOperation mockOperation, MockResponseConfig config) {
        super(config, mockOperation, ICON_NAME);
        this.mockOperation = mockOperation;
    }

    @Override
    public WsdlMockOperation getMockOperation() {
        return mockOperation;
    }

    public WsdlOperation getOperation() {
        return mockOperation == null ? null : mockOperation.getOperation();
    }

    @Override
    public String getResponseContent() {
        return getConfig().getResponseContent() == null ? null : getConfig().getResponseContent().getStringValue();
    }

    public void setResponseContent(String responseContent) {
        String old = getResponseContent();
        if (getConfig().getResponseContent() == null) {
            getConfig().addNewResponseContent();
        }
        getConfig().getResponseContent().setStringValue(responseContent);
        notifyPropertyChanged(RESPONSE_CONTENT_PROPERTY, old, responseContent);
    }

    @Override
    public String getContentType() {
        SoapVersion soapVersion = getSoapVersion();
        return soapVersion == null ? "text/xml" : soapVersion.getContentType();
    }

    public SoapVersion getSoapVersion() {
        WsdlOperation operation = getOperation();
        return operation == null || operation.getInterface() == null ? null : operation.getInterface().getSoapVersion();
    }

    /** The message parts of the response are the WSDL definition's; none are read here. */
    public MessagePart[] getResponseParts() {
        return new MessagePart[0];
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public MockResult getMockResult() {
        return mockResult;
    }

    public void setMockResult(MockResult mockResult) {
        this.mockResult = mockResult;
    }

    public Attachment[] getAttachments() {
        return attachments.toArray(new Attachment[0]);
    }

    public void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    @Override
    /** Writes the property-expanded content to the request's servlet response, when it has one. */
    public MockResult execute(MockRequest request, MockResult result) throws DispatchException {
        String content = getResponseContent() == null ? "" : getResponseContent();
        if (request.getContext() instanceof WsdlMockRunContext) {
            ((WsdlMockRunContext) request.getContext()).setMockResponse(this);
            content = PropertyExpander.expandProperties((WsdlMockRunContext) request.getContext(), content);
        }
        if (request instanceof AbstractMockRequest && ((AbstractMockRequest) request).getHttpResponse() != null) {
            try {
                ((AbstractMockRequest) request).getHttpResponse().setContentType(getContentType());
                ((AbstractMockRequest) request).getHttpResponse().getOutputStream().write(content.getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new DispatchException(e);
            }
        }
        if (result instanceof WsdlMockResult) {
            ((WsdlMockResult) result).setMockResponse(this);
            ((WsdlMockResult) result).setResponseContent(content);
        }
        setMockResult(result);
        return result;
    }

    @Override
    public String getScript() {
        return script;
    }

    @Override
    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public String getScriptHelpUrl() {
        return null;
    }

    @Override
    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        String old = this.dataSourceName;
        this.dataSourceName = dataSourceName;
        notifyPropertyChanged("dataSourceName", old, dataSourceName);
    }
}
