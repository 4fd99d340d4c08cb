package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.rest.mock.RestMockRunner;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Runs a SOAP mock service on the REST mock's listener: a request goes to the mock operation whose
 * SOAP action is the request's SOAPAction header, else whose name is the first body element's; the
 * operation's dispatcher picks the response (its default response when the dispatcher picks none),
 * the operation keeps the result as its last one, and the listeners hear of the SOAP result.
 */
public class WsdlMockRunner extends RestMockRunner {
    private final WsdlMockService mockService;

    public WsdlMockRunner(WsdlMockService mockService) {
        super(mockService);
        this.mockService = mockService;
    }

    @Override
    protected MockResult dispatch(String method, RestMockRequest restRequest, RestMockResult restResult) throws DispatchException, IOException {
        long start = System.currentTimeMillis();
        WsdlMockRequest request = new WsdlMockRequest(restRequest.getHttpRequest(), restRequest.getHttpResponse(),
                restRequest.getRequestContent(), restRequest.getRequestHeaders(), restRequest.getContext());
        WsdlMockOperation mockOperation = findOperation(request);
        if (mockOperation == null) {
            fail(restRequest, "No mock operation of " + mockService.getName() + " matches the request");
            return null;
        }
        WsdlMockResult result = new WsdlMockResult(request);
        MockOperationDispatcher dispatcher = mockOperation.getDispatcher();
        GenericMockResponse response = dispatcher == null ? null : dispatcher.selectMockResponse(request, result);
        if (response == null && mockOperation.getDefaultResponse() != null) {
            response = mockOperation.getMockResponseByName(mockOperation.getDefaultResponse());
        }
        if (response == null) {
            fail(restRequest, "No response of " + mockOperation.getName() + " was picked");
            return null;
        }
        response.execute(request, result);
        result.setTimeTaken(System.currentTimeMillis() - start);
        mockOperation.setLastMockResult(result);
        return result;
    }

    private WsdlMockOperation findOperation(WsdlMockRequest request) {
        String soapAction = request.getHttpRequest().getHeader("SOAPAction");
        if (soapAction != null) {
            soapAction = soapAction.replace("\"", "");
            for (WsdlMockOperation mockOperation : mockService.getMockOperationList()) {
                if (mockOperation.getOperation() != null && soapAction.equals(mockOperation.getOperation().getAction())) {
                    return mockOperation;
                }
            }
        }
        String bodyElement = firstBodyElement(request.getRequestContent());
        for (WsdlMockOperation mockOperation : mockService.getMockOperationList()) {
            String name = mockOperation.getOperation() == null ? mockOperation.getName() : mockOperation.getOperation().getName();
            if (name != null && name.equals(bodyElement)) {
                return mockOperation;
            }
        }
        return null;
    }

    /** The local name of the first element in the envelope's Body, or null. */
    public static String firstBodyElement(String content) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Node node = envelope.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && "Body".equals(node.getLocalName())) {
                    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child instanceof Element) {
                            return child.getLocalName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
