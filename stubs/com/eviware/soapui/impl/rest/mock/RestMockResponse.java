package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One response of a REST mock action: status, media type, headers and content.
 */
public class RestMockResponse extends AbstractTestPropertyHolderWsdlModelItem<RESTMockResponseConfig> implements MockResponse {
    public static final String ICON_NAME = "/restMockResponse.gif";
    public static final String RESPONSE_CONTENT_PROPERTY = RestMockResponse.class.getName() + "@responsecontent";

    private final RestMockAction mockAction;
    private StringToStringsMap responseHeaders = new StringToStringsMap();
    private String responseContent;
    private byte[] rawContent;
    private String mediaType = "application/json";
    private String contentType;
    private int responseHttpStatus = 200;
    private String script;
    private String dataSourceName;
    private MockResult mockResult;

    public RestMockResponse(RestMockAction mockAction, RESTMockResponseConfig config) {
        super(config, mockAction, ICON_NAME);
        this.mockAction = mockAction;
    }

    public RestMockAction getMockOperation() {
        return mockAction;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        String old = this.responseContent;
        this.responseContent = responseContent;
        notifyPropertyChanged(RESPONSE_CONTENT_PROPERTY, old, responseContent);
    }

    public byte[] getRawContent() {
        return rawContent;
    }

    public void setRawContent(byte[] rawContent) {
        this.rawContent = rawContent;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        String old = this.mediaType;
        this.mediaType = mediaType;
        notifyPropertyChanged("mediaType", old, mediaType);
    }

    public String getContentType() {
        return contentType != null ? contentType : mediaType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getResponseHttpStatus() {
        return responseHttpStatus;
    }

    public void setResponseHttpStatus(int responseHttpStatus) {
        int old = this.responseHttpStatus;
        this.responseHttpStatus = responseHttpStatus;
        notifyPropertyChanged("httpResponseStatus", old, responseHttpStatus);
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(StringToStringsMap responseHeaders) {
        this.responseHeaders = responseHeaders == null ? new StringToStringsMap() : responseHeaders;
    }

    public MockResult getMockResult() {
        return mockResult;
    }

    public void setMockResult(MockResult mockResult) {
        this.mockResult = mockResult;
    }

    /** Answering a request is the running mock service's work, which is not in this build. */
    public MockResult execute(MockRequest request, MockResult result) throws DispatchException {
        setMockResult(result);
        return result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScriptHelpUrl() {
        return null;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        String old = this.dataSourceName;
        this.dataSourceName = dataSourceName;
        notifyPropertyChanged("dataSourceName", old, dataSourceName);
    }
}
