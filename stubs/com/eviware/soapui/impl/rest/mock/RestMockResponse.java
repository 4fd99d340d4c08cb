package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.HeaderConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One response of a REST mock action: status, media type, headers and content, kept in its
 * config. Executing it writes them, with the content's property expansions expanded in the
 * request's run context (plus the response's additional context properties), to the servlet
 * response of the request.
 */
public class RestMockResponse extends AbstractTestPropertyHolderWsdlModelItem<RESTMockResponseConfig> implements MockResponse {
    public static final String ICON_NAME = "/restMockResponse.gif";
    public static final String RESPONSE_CONTENT_PROPERTY = RestMockResponse.class.getName() + "@responsecontent";

    private final RestMockAction mockAction;
    private byte[] rawContent;
    private String contentType;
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

    public byte[] getRawContent() {
        return rawContent;
    }

    public void setRawContent(byte[] rawContent) {
        this.rawContent = rawContent;
    }

    public String getMediaType() {
        return getConfig().getMediaType() == null ? "application/json" : getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        String old = getMediaType();
        getConfig().setMediaType(mediaType);
        notifyPropertyChanged("mediaType", old, mediaType);
    }

    public String getContentType() {
        return contentType != null ? contentType : getMediaType();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The stored status; 200 when none or not a number. */
    public int getResponseHttpStatus() {
        try {
            return Integer.parseInt(getConfig().getHttpResponseStatus());
        } catch (NumberFormatException e) {
            return 200;
        }
    }

    public void setResponseHttpStatus(int responseHttpStatus) {
        int old = getResponseHttpStatus();
        getConfig().setHttpResponseStatus(String.valueOf(responseHttpStatus));
        notifyPropertyChanged("httpResponseStatus", old, responseHttpStatus);
    }

    public StringToStringsMap getResponseHeaders() {
        StringToStringsMap result = new StringToStringsMap();
        for (HeaderConfig header : getConfig().getHeaderList()) {
            result.add(header.getName(), header.getValue());
        }
        return result;
    }

    public void setResponseHeaders(StringToStringsMap responseHeaders) {
        getConfig().setHeaderArray(new HeaderConfig[0]);
        if (responseHeaders != null) {
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                for (String value : header.getValue()) {
                    HeaderConfig headerConfig = getConfig().addNewHeader();
                    headerConfig.setName(header.getKey());
                    headerConfig.setValue(value);
                }
            }
        }
    }

    public MockResult getMockResult() {
        return mockResult;
    }

    public void setMockResult(MockResult mockResult) {
        this.mockResult = mockResult;
    }

    /** Properties added to the run context while this response answers; none here. */
    public StringToStringMap getAdditionalContextProperties(MockRunContext context) {
        return null;
    }

    /** Writes status, headers and the expanded content to the request's servlet response. */
    public MockResult execute(MockRequest request, MockResult result) throws DispatchException {
        RestMockRequest restRequest = (RestMockRequest) request;
        RestMockResult restResult = (RestMockResult) result;
        WsdlMockRunContext context = (WsdlMockRunContext) restRequest.getContext();
        context.setMockResponse(this);
        StringToStringMap additional = getAdditionalContextProperties(context);
        if (additional != null) {
            for (Map.Entry<String, String> entry : additional.entrySet()) {
                context.setProperty(entry.getKey(), entry.getValue());
            }
        }
        String content = getResponseContent() == null ? "" : getResponseContent();
        if (getMockOperation().getMockService().isResponsePropertyExpansion()) {
            content = PropertyExpander.expandProperties(context, content);
        }
        HttpServletResponse httpResponse = restRequest.getHttpResponse();
        try {
            httpResponse.setStatus(getResponseHttpStatus());
            httpResponse.setContentType(getContentType());
            for (Map.Entry<String, List<String>> header : getResponseHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    httpResponse.addHeader(header.getKey(), value);
                    restResult.getResponseHeaders().add(header.getKey(), value);
                }
            }
            byte[] body = content.getBytes(StandardCharsets.UTF_8);
            httpResponse.setContentLength(body.length);
            httpResponse.getOutputStream().write(body);
        } catch (IOException e) {
            throw new DispatchException(e);
        }
        restResult.setMockResponse(this);
        restResult.setResponseContent(content);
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
