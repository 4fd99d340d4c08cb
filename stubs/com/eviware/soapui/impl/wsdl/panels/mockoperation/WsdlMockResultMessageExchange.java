package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request and response of one mock result, read as a message exchange.
 */
public class WsdlMockResultMessageExchange implements WsdlMessageExchange {
    private final MockResult mockResult;
    private final MockResponse mockResponse;
    private final StringToStringMap properties = new StringToStringMap();

    public WsdlMockResultMessageExchange(MockResult mockResult, MockResponse mockResponse) {
        this.mockResult = mockResult;
        this.mockResponse = mockResponse;
    }

    public MockResult getMockResult() {
        return mockResult;
    }

    public MockResponse getMockResponse() {
        return mockResponse;
    }

    private MockRequest getMockRequest() {
        GenericMockRequest request = mockResult == null ? null : mockResult.getMockRequest();
        return request instanceof MockRequest ? (MockRequest) request : null;
    }

    @Override
    public WsdlOperation getOperation() {
        if (mockResponse != null && mockResponse.getMockOperation() != null
                && mockResponse.getMockOperation().getOperation() instanceof WsdlOperation) {
            return (WsdlOperation) mockResponse.getMockOperation().getOperation();
        }
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return mockResponse;
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public String getRequestContent() {
        MockRequest request = getMockRequest();
        return request == null ? null : request.getRequestContent();
    }

    @Override
    public String getResponseContent() {
        return mockResult == null ? null : mockResult.getResponseContent();
    }

    @Override
    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    @Override
    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        MockRequest request = getMockRequest();
        return request == null || request.getRequestHeaders() == null ? new StringToStringsMap() : request.getRequestHeaders();
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        // Always an empty map in this stub; SoapUI's exchange returns the headers that the mock
        // result recorded for its response.
        return new StringToStringsMap();
    }

    @Override
    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    @Override
    public String[] getMessages() {
        return new String[0];
    }

    @Override
    public boolean isDiscarded() {
        return false;
    }

    @Override
    public boolean hasRawData() {
        return false;
    }

    @Override
    public byte[] getRawRequestData() {
        String content = getRequestContent();
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getRawResponseData() {
        String content = getResponseContent();
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public boolean hasRequest(boolean ignoreEmpty) {
        String content = getRequestContent();
        return content != null && (!ignoreEmpty || !content.trim().isEmpty());
    }

    @Override
    public boolean hasResponse() {
        return getResponseContent() != null;
    }

    @Override
    public Response getResponse() {
        return null;
    }

    @Override
    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public StringToStringMap getProperties() {
        return properties;
    }

    @Override
    public long getTimeTaken() {
        return mockResult == null ? 0 : mockResult.getTimeTaken();
    }

    @Override
    public long getTimestamp() {
        return mockResult == null ? 0 : mockResult.getTimestamp();
    }

    @Override
    public Vector<?> getRequestWssResult() {
        return new Vector<>();
    }

    @Override
    public Vector<?> getResponseWssResult() {
        return new Vector<>();
    }

    @Override
    public SoapVersion getSoapVersion() {
        WsdlOperation operation = getOperation();
        return operation == null ? null : operation.getInterface().getSoapVersion();
    }

    @Override
    public int getResponseStatusCode() {
        return 0;
    }

    @Override
    public String getResponseContentType() {
        return null;
    }
}
