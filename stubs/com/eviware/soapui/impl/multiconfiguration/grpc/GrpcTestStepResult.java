package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of a gRPC step run: keeps the request content and the response.
 */
public class GrpcTestStepResult extends WsdlTestStepResult {
    private String requestContent;
    private GrpcResponse response;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public GrpcTestStepResult(GrpcStep testStep) {
        super(testStep);
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public GrpcResponse getResponse() {
        return response;
    }

    public void setResponse(GrpcResponse response) {
        this.response = response;
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
