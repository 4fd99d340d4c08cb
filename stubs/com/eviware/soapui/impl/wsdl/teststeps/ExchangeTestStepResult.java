package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of a request step, which is also the message exchange of that request: keeps the
 * submit, the response, the request content, the result properties and the asserted XPaths.
 */
public abstract class ExchangeTestStepResult<R extends Response> extends WsdlTestStepResult
        implements ResponseAssertedMessageExchange, MessageExchangeTestStepResult {
    private final StringToStringMap properties = new StringToStringMap();
    private final List<AssertedXPath> assertedXPaths = new ArrayList<>();
    private Submit submit;
    private R response;
    private String requestContent;
    private String endpoint;
    private String encoding;
    private SoapUIMetrics metrics;

    protected ExchangeTestStepResult(WsdlTestStep testStep) {
        super(testStep);
    }

    public void setSubmit(Submit submit) {
        this.submit = submit;
    }

    public Submit getSubmit() {
        return submit;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public StringToStringMap getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public SoapUIMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(SoapUIMetrics metrics) {
        this.metrics = metrics;
    }

    public void addAssertedXPath(AssertedXPath xpath) {
        assertedXPaths.add(xpath);
    }

    public AssertedXPath[] getAssertedXPathsForResponse() {
        return assertedXPaths.toArray(new AssertedXPath[0]);
    }

    public MessageExchange[] getMessageExchanges() {
        return new MessageExchange[] {this};
    }

    // the message exchange

    /** The request that was sent, as the request of the response; the step when there is none. */
    public ModelItem getModelItem() {
        Request request = response == null ? null : response.getRequest();
        return request == null ? getTestStep() : request;
    }

    public Operation getOperation() {
        Request request = response == null ? null : response.getRequest();
        return request == null ? null : request.getOperation();
    }

    public String getResponseContent() {
        return response == null ? null : response.getContentAsString();
    }

    public String getRequestContentAsXml() {
        return requestContent;
    }

    public String getResponseContentAsXml() {
        return response == null ? null : response.getContentAsXml();
    }

    public StringToStringsMap getRequestHeaders() {
        return response == null ? new StringToStringsMap() : response.getRequestHeaders();
    }

    public StringToStringsMap getResponseHeaders() {
        return response == null ? new StringToStringsMap() : response.getResponseHeaders();
    }

    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachments() {
        return response == null ? new Attachment[0] : response.getAttachments();
    }

    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return response == null ? new Attachment[0] : response.getAttachmentsForPart(partName);
    }

    public boolean hasRawData() {
        return response != null;
    }

    public byte[] getRawRequestData() {
        return response == null ? null : response.getRawRequestData();
    }

    public byte[] getRawResponseData() {
        return response == null ? null : response.getRawResponseData();
    }

    public boolean hasRequest(boolean ignoreEmpty) {
        return requestContent != null && (!ignoreEmpty || !requestContent.trim().isEmpty());
    }

    public boolean hasResponse() {
        return response != null;
    }

    public long getTimestamp() {
        return getTimeStamp();
    }
}
