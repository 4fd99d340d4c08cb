/*
 * Builds a coverage tree node for one REST message exchange, with up to three children in a fixed
 * order: a parameters node, a request content node and a response content node. The constructor
 * finds the method coverage through the exchange's REST request, creates a request node only when
 * a request representation exists, always creates a response node, and adds the parameters node
 * only when the method has parameter coverage. Content nodes show the raw body, or the XML form
 * unless the interface type is "rest_ex". A response node also carries a status-code child, which
 * reuses the parameter-node behaviour.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;

import java.io.IOException;

import javax.swing.ImageIcon;

public class RestMessageExchangeNode implements MessageExchangeNodeInterface {

    private MessageExchange messageExchange;
    private RestResourceCoverage operationCoverage;
    private OperationTestStep testStep;
    private RestMethodCoverage methodCoverage;
    private RestTestContentNode request;
    private RestTestContentNode response;
    private ParameterNode parameterNode = null;

    public RestMessageExchangeNode(MessageExchange messageExchange, RestResourceCoverage operationCoverage, OperationTestStep testStep) {
        this.messageExchange = messageExchange;
        this.operationCoverage = operationCoverage;
        this.testStep = testStep;
        ModelItem modelItem = messageExchange.getModelItem();
        if (modelItem instanceof RestRequestInterface) {
            // methodCoverage is set only on this path, and every later step of the constructor
            // uses it.
            RestMethod restMethod = ((RestRequest) modelItem).getRestMethod();
            methodCoverage = operationCoverage.getMethod(restMethod);
        }

        RestRepresentationCoverage repr = methodCoverage.getRepresentation(messageExchange, true);
        // A "rest_ex" interface makes the content nodes show the raw body, formatted as JSON when
        // possible, instead of the XML form.
        boolean isRestServiceEx = methodCoverage.getRestMethod().getInterface().getType().equals("rest_ex");
        if (repr != null)
            request = new RestTestContentNode(repr, isRestServiceEx);

        repr = methodCoverage.getRepresentation(messageExchange, false);
        // The response node is created even when no representation is found; its coverage and
        // default message are then null.
        response = new RestTestContentNode(repr, isRestServiceEx);

        if (methodCoverage.getParameterCoverage() != null) {
            parameterNode = new ParameterNode();
        }
    }

    @Override
    public ModelItem getModelItem() {
        return messageExchange.getModelItem();
    }

    @Override
    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    @Override
    public Object getChildAt(int i) {
        // shift the index past the children that are absent (parameters, request)
        if (parameterNode == null) {
            // Example: with no parameters node and no request, index 0 becomes 1 and then 2, which
            // is the response; with parameters but no request, index 1 becomes 2, which is also
            // the response.
            i++;
        }
        if (request == null && i > 0) {
            i++;
        }
        if (i == 0) {
            return parameterNode;
        } else if (i == 1) {
            return request;
        } else {
            return response;
        }
    }

    @Override
    public MessageExchangeMessage getMessageAt(int index) {
        return null;
    }


    @Override
    public int getChildCount() {
        // Because the response node is always created, the count is 1 to 3.
        int count = 0;
        if (parameterNode != null) {
            count++;
        }
        if (request != null) {
            count++;
        }
        if (response != null) {
            count++;
        }
        return count;
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public String getText() {
        return "Message";
    }

    /**
     * A leaf node that reports the method's parameter coverage; it inherits testStep and
     * methodCoverage from the enclosing node.
     */
    public class ParameterNode implements CoverageTreeNode {

        @Override
        public Object getChildAt(int i) {
            return null;
        }

        @Override
        public int getChildCount() {
            return 0;
        }

        @Override
        public ImageIcon getIcon() {
            return null;
        }

        @Override
        public String getText() {
            return "Parameters";
        }

        public String getDefaultMessage() {
            return methodCoverage.getParameterCoverage().getText();
        }

        /**
         * Lists each overlay parameter of the method whose value in the request properties is
         * non-empty as a "name = value" line. Parameters with no matching property or an empty
         * value are left out.
         */
        public String getContent() {
            StringBuilder content = new StringBuilder();

            RestMethod method = methodCoverage.getRestMethod();
            ModelItem modelItem = messageExchange.getModelItem();
            // The exchange's model item is cast to a REST request here.
            RestRequestInterface restRequest = (RestRequestInterface) modelItem;

            for (int i = 0; i < method.getOverlayParams().getPropertyCount(); i++) {
                RestParamProperty prop = method.getOverlayParams().getPropertyAt(i);
                String name = prop.getName();
                TestProperty testProperty = restRequest.getProperties().get(name);
                String value = testProperty != null ? testProperty.getValue() : null;

                if (StringUtils.hasContent(value)) {
                    content.append(name + " = " + value + StringUtils.NEWLINE);
                }
            }

            return content.toString();
        }

        public Coverage getCoverage() {
            return methodCoverage.getParameterCoverage(messageExchange);
        }

        @Override
        public ModelItem getModelItem() {
            return testStep;
        }

        @Override
        public void release() {
        }

    }

    public class RestTestContentNode extends MessageExchangeMessage {

        private RestRepresentationCoverage restRepresentation;
        private StatusNode statusNode;
        private final boolean isRestServiceEx;

        public RestTestContentNode(RestRepresentationCoverage restRepresentation, boolean isRestServiceEx) {
            super(messageExchange,
                    restRepresentation == null ? false : restRepresentation.getRestRepresentation().getType().equals(RestRepresentation.Type.REQUEST));
            this.restRepresentation = restRepresentation;
            this.isRestServiceEx = isRestServiceEx;

            if (!this.isRequest) {
                // Every non-request node gets a status child, but getChildCount shows it only when
                // a representation exists.
                statusNode = new StatusNode();
            }
        }

        @Override
        public Object getChildAt(int i) {
            return statusNode;
        }

        @Override
        public int getChildCount() {
            // Request nodes and nodes without a representation have no children, so getChildAt is
            // only reached for the status node.
            return isRequest || restRepresentation == null ? 0 : 1;
        }


        @Override
        public Coverage getCoverage() {
            return restRepresentation != null ? restRepresentation.getCoverage(messageExchange) : null;
        }

        @Override
        public String getContent() {
            if (isRestServiceEx) {
                String content = isRequest ? messageExchange.getRequestContent() : messageExchange.getResponseContent();
                if (JsonUtil.seemsToBeJson(content)) {
                    try {
                        // Content that looks like JSON is pretty-printed, and if parsing fails
                        // with an IOException the raw text is returned unchanged.
                        content = JsonUtil.format(JsonUtil.parseTrimmedText(content));
                    } catch (IOException ignored) {
                    }
                }
                return content;
            }
            return isRequest ? messageExchange.getRequestContentAsXml() : messageExchange.getResponseContentAsXml();
        }

        @Override
        public String getDefaultMessage() {
            return restRepresentation != null ? restRepresentation.getMessage() : null;
        }

        /**
         * Inherits the leaf behaviour of ParameterNode (no children, the test step as model item,
         * release does nothing) but reads the status coverage of the enclosing representation.
         */
        private class StatusNode extends ParameterNode {

            @Override
            public String getText() {
                return "Status code";
            }

            @Override
            public String getDefaultMessage() {
                return restRepresentation.getStatusCoverage().getText();
            }

            @Override
            public String getContent() {
                // Takes the second space-separated token of the stored status header; for example,
                // "HTTP/1.1 200 OK" gives "200".
                return messageExchange.getResponseHeaders().get("#status#", "").split(" ")[1];
            }

            @Override
            public Coverage getCoverage() {
                return restRepresentation.getStatusCoverage(messageExchange);
            }

        }

    }

    @Override
    public void release() {
        // Walks the visible children through the same index shifting as getChildAt, and releases
        // only those that implement CoverageTreeNode.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode) child).release();
            }
        }
    }

}
