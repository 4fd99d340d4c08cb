package com.eviware.soapui.impl.rest.support.handlers;

import com.eviware.soapui.impl.rest.support.MediaTypeHandler;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.TypedContent;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * JSON bodies as XML: the JSON tree is written under a root named after the message type.
 */
public class JsonMediaTypeHandler implements MediaTypeHandler {
    @Override
    public boolean canHandle(String contentType) {
        return contentType != null && contentType.toLowerCase().contains("json");
    }

    @Override
    public String createXmlRepresentation(TypedContent content, String messageType, String originalUri) {
        if (content == null || content.getContentAsString() == null || content.getContentAsString().isBlank()) {
            return null;
        }
        JsonXmlSerializer serializer = new JsonXmlSerializer();
        serializer.setRootName(messageType == null ? "Response" : messageType);
        return serializer.write(createJsonObject(content.getContentAsString().trim()));
    }

    public static JsonNode createJsonObject(String text) {
        try {
            return new ObjectMapper().readTree(text);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getOriginalMessage(), e);
        }
    }

    /** The URL the request's last response came from, or null when it has none. */
    public static String readOriginalUriFrom(TestRequest testRequest) {
        Response response = testRequest == null ? null : testRequest.getResponse();
        if (response instanceof HttpResponse && ((HttpResponse) response).getURL() != null) {
            return ((HttpResponse) response).getURL().toString();
        }
        return null;
    }
}
