package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wss.IncomingWss;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import org.apache.http.StatusLine;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One request/response pair that the HTTP monitor captured: keeps what the capturing proxy
 * sets on it and hands it back. Prepared, a SOAP request names the project's operation of its
 * SOAPAction, else of its body's first element (as a SOAP virtual service picks it).
 */
public abstract class WsdlMonitorMessageExchange implements WsdlMessageExchange {
    private final ModelItem modelItem;
    private final StringToStringMap properties = new StringToStringMap();
    private WsdlOperation operation;
    private URL targetUrl;
    private String originalRequestPath;
    private String queryParameters;
    private String requestMethod;
    private String requestHost;
    private String protocolVersion;
    private byte[] request;
    private byte[] rawRequestData;
    private byte[] rawResponseBody;
    private byte[] rawResponseData;
    private String responseContent;
    private StatusLine responseStatusLine;
    private StringToStringsMap requestHeaders = new StringToStringsMap();
    private StringToStringsMap responseHeaders = new StringToStringsMap();
    private final long timestamp = System.currentTimeMillis();
    private long timeTaken;
    private boolean discarded;

    protected WsdlMonitorMessageExchange(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    /** Reads the captured request and response; the WS-Security processing is the host's. */
    public void prepare(IncomingWss requestWss, IncomingWss responseWss) {
        if (timeTaken == 0) {
            timeTaken = System.currentTimeMillis() - timestamp;
        }
        if (operation == null && modelItem instanceof WsdlProject) {
            List<String> actions = requestHeaders.getCaseInsensitive("SOAPAction");
            String soapAction = actions == null || actions.isEmpty() ? null : actions.get(0).replace("\"", "");
            String bodyElement = getRequestContent() == null ? null : WsdlMockRunner.firstBodyElement(getRequestContent());
            List<WsdlOperation> operations = new ArrayList<>();
            for (Interface<?> iface : ((WsdlProject) modelItem).getInterfaceList()) {
                if (iface instanceof WsdlInterface) {
                    operations.addAll(((WsdlInterface) iface).getOperationList());
                }
            }
            operation = operations.stream().filter(candidate -> soapAction != null && soapAction.equals(candidate.getAction()))
                    .findFirst().orElse(operations.stream().filter(candidate -> candidate.getName().equals(bodyElement))
                            .findFirst().orElse(null));
        }
    }

    public void discard() {
        discarded = true;
    }

    public void stopCapture() {
        timeTaken = System.currentTimeMillis() - timestamp;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public void setOperation(WsdlOperation operation) {
        this.operation = operation;
    }

    public URL getTargetUrl() {
        return targetUrl;
    }

    public void setTargetURL(String url) {
        try {
            targetUrl = url == null ? null : new URL(url);
        } catch (MalformedURLException e) {
            targetUrl = null;
        }
    }

    public String getOriginalRequestPath() {
        return originalRequestPath;
    }

    public void setOriginalRequestPath(String originalRequestPath) {
        this.originalRequestPath = originalRequestPath;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestHost() {
        return requestHost;
    }

    public void setRequestHost(String requestHost) {
        this.requestHost = requestHost;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** The query of the captured request, kept apart from the target URL by the capturing proxy, or null. */
    public String getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(String queryParameters) {
        this.queryParameters = queryParameters;
    }

    public void setRequest(byte[] request) {
        this.request = request;
    }

    public byte[] getRawRequestBody() {
        return request;
    }

    public void setRequestHeader(StringToStringsMap requestHeaders) {
        this.requestHeaders = requestHeaders == null ? new StringToStringsMap() : requestHeaders;
    }

    public void setResponseHeader(StringToStringsMap responseHeaders) {
        this.responseHeaders = responseHeaders == null ? new StringToStringsMap() : responseHeaders;
    }

    public void setRawRequestData(byte[] rawRequestData) {
        this.rawRequestData = rawRequestData;
    }

    public void setRawResponseBody(byte[] rawResponseBody) {
        this.rawResponseBody = rawResponseBody;
    }

    public byte[] getRawResponseBody() {
        return rawResponseBody;
    }

    public void setRawResponseData(byte[] rawResponseData) {
        this.rawResponseData = rawResponseData;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public StatusLine getResponseStatusLine() {
        return responseStatusLine;
    }

    public void setResponseStatusLine(StatusLine responseStatusLine) {
        this.responseStatusLine = responseStatusLine;
    }

    public int getRequestContentLength() {
        return request == null ? 0 : request.length;
    }

    public int getResponseContentLength() {
        return rawResponseBody == null ? 0 : rawResponseBody.length;
    }

    public String getEndpoint() {
        return targetUrl == null ? null : targetUrl.toString();
    }

    public String getRequestContent() {
        return request == null ? null : new String(request, StandardCharsets.UTF_8);
    }

    public String getResponseContent() {
        return responseContent;
    }

    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Always empty in this stub, so a multipart message's parts are never split out; SoapUI's
     * monitor exchange parses the attachments of captured multipart messages.
     */
    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public String[] getMessages() {
        return new String[0];
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public boolean hasRawData() {
        return rawRequestData != null || rawResponseData != null;
    }

    public byte[] getRawRequestData() {
        return rawRequestData;
    }

    public byte[] getRawResponseData() {
        return rawResponseData;
    }

    public boolean hasRequest(boolean ignoreEmpty) {
        String content = getRequestContent();
        return content != null && (!ignoreEmpty || !content.trim().isEmpty());
    }

    public boolean hasResponse() {
        return responseContent != null;
    }

    public Response getResponse() {
        return null;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public StringToStringMap getProperties() {
        return properties;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A new, empty vector on every call in this stub, because prepare does no WS-Security
     * processing; in SoapUI this holds the results of processing the request with the incoming WSS
     * given to prepare.
     */
    public Vector<?> getRequestWssResult() {
        return new Vector<>();
    }

    public Vector<?> getResponseWssResult() {
        return new Vector<>();
    }

    public SoapVersion getSoapVersion() {
        return operation == null ? null : operation.getInterface().getSoapVersion();
    }

    public int getResponseStatusCode() {
        return responseStatusLine == null ? 0 : responseStatusLine.getStatusCode();
    }

    public String getResponseContentType() {
        java.util.List<String> values = responseHeaders.getCaseInsensitive("Content-Type");
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
