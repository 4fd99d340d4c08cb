/*
 * Keeps coverage for one representation of a REST method. The media type picks JSON/YAML, XML or
 * other document coverage, and any non-request representation also gets a list coverage of its
 * status codes. init seeds the document coverage with the representation's default content.
 * accumulate passes the request or response body of an exchange to the document coverage, marks
 * the received status code and forwards XPaths asserted on the request. After release the
 * representation is null, so the tree text reads "<removed>" and the status node returns null.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;

import javax.swing.ImageIcon;

public class RestRepresentationCoverage extends AbstractCompositeCoverage {

    private RestRepresentation restRepresentation;
    private DocumentCoverage documentCoverage;
    /**
     * Read once at construction from the representation's default content and used by init.
     */
    private String defaultMessage;
    private RestMethodCoverage method;
    private ListCoverage statusCoverage;
    private StatusCoverageTreeNode statusNode;

    public RestRepresentationCoverage(RestMethodCoverage method, RestRepresentation restRepresentation) {
        super(method.getModelItem(), Type.METHOD);

        this.method = method;
        this.restRepresentation = restRepresentation;

        defaultMessage = restRepresentation.getDefaultContent();

        // A null media type becomes an empty string, and matching is by lowercase substring. For
        // example, "application/hal+json" picks JSON coverage, "text/xml" picks XML, and an empty
        // type falls to the other-document coverage.
        String mediaType = StringUtils.emptyIfNull(restRepresentation.getMediaType()).toLowerCase();
        if (mediaType.contains("json") || mediaType.contains("yaml")) {
            documentCoverage = new JsonDocumentCoverage(method.getModelItem(), Type.METHOD);
        } else if (mediaType.contains("xml")) {
            documentCoverage = new XmlDocumentCoverage(restRepresentation, method.getModelItem(), Type.METHOD);
        } else {
            documentCoverage = new OtherDocumentCoverage(restRepresentation, method.getModelItem(), Type.METHOD);
        }

        add((Coverage) documentCoverage);

        // Request representations have no status codes, so statusCoverage and statusNode stay null
        // for them.
        if (restRepresentation.getType() != RestRepresentation.Type.REQUEST) {
            add(getStatusCoverage());
            statusNode = new StatusCoverageTreeNode();
        }
    }

    /**
     * Built once, with one item per entry in the representation's status list in its string form.
     * For example, statuses 200 and 404 become items "200" and "404".
     */
    public ListCoverage getStatusCoverage() {
        if (statusCoverage == null) {
            statusCoverage = new ListCoverage("status codes", method.getModelItem(), Type.METHOD);
            for (Object code : restRepresentation.getStatus()) {
                statusCoverage.add(code.toString());
            }

            statusCoverage.init();
        }

        return statusCoverage;
    }

    public Coverage getStatusCoverage(ResultContainer testContainer) {
        return statusCoverage == null ? null : statusCoverage.getCoverage(testContainer);
    }

    public RestMethodCoverage getRestMethodCoverage() {
        return method;
    }

    @Override
    void init(CoverageConfig config) throws Exception {
        // The document coverage is seeded only when there is default content. Otherwise this call
        // leaves it untouched.
        if (!StringUtils.isNullOrEmpty(defaultMessage))
            documentCoverage.init(defaultMessage, config);
    }

    /**
     * Builds a new composite filtered to the container. The document part always comes first, then
     * the status part when one exists.
     */
    public Coverage getCoverage(ResultContainer testContainer) {
        CompositeCoverage compositeCoverage = new CompositeCoverage(method.getModelItem(), getType());
        compositeCoverage.add(documentCoverage.getCoverage(testContainer));

        if (statusCoverage != null)
            compositeCoverage.add(statusCoverage.getCoverage(testContainer));

        return compositeCoverage;
    }

    public String getMessage() {
        return documentCoverage.getDefaultMessage();
    }

    /**
     * There is at most one child, so the index is ignored and the status node is returned.
     */
    public Object getChildAt(int i) {
        return statusNode;
    }

    /**
     * Zero for request representations, which have no status list, and after release.
     */
    public int getChildCount() {
        return statusCoverage == null || restRepresentation == null ? 0 : 1;
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String getText() {
        return StringUtils.capitalize(restRepresentation == null ? "<removed>" : restRepresentation.getType()
                .toString());
    }

    public void clear() {
        if (documentCoverage != null)
            documentCoverage.clear();
        if (statusCoverage != null)
            statusCoverage.clear();
    }

    public RestRepresentation getRestRepresentation() {
        return restRepresentation;
    }

    /**
     * rest_ex interfaces use the raw body, others the body as XML.
     */
    public void accumulate(MessageExchange messageExchange, CoverageConfig config) {
        String actualMessage;
        if (restRepresentation.getType().equals(RestRepresentation.Type.REQUEST)) {
            actualMessage = isRestServiceEx() ? messageExchange.getRequestContent()
                    : messageExchange.getRequestContentAsXml();
        } else {
            actualMessage = isRestServiceEx() ? messageExchange.getResponseContent()
                    : messageExchange.getResponseContentAsXml();

            // Takes the second space-separated token of the "#status#" header. For example,
            // "HTTP/1.1 200 OK" gives "200", which is then marked against the status list.
            final String status = messageExchange.getResponseHeaders().get("#status#", "").split(" ")[1];
            statusCoverage.setCoveredBy(status, true, messageExchange);
        }
        // Any exception from document or assertion processing is caught and dropped, so the status
        // mark made above stays in place.
        try {
            documentCoverage.setActualMessage(actualMessage, messageExchange, config);

            // Only request-asserted exchanges carry asserted XPaths, and each one updates the
            // document's assertion coverage.
            if (messageExchange instanceof RequestAssertedMessageExchange) {
                RequestAssertedMessageExchange assertedRequest = (RequestAssertedMessageExchange) messageExchange;
                for (AssertedXPath assertedXPath : assertedRequest.getAssertedXPathsForRequest())
                    accumulateAssertion(messageExchange, actualMessage, assertedXPath, config);
            }
        } catch (Exception e) {
        }
    }

    private class StatusCoverageTreeNode extends AbstractCoverageTreeNode {
        public StatusCoverageTreeNode() {
            super("Status codes", null);
        }

        public String getMessage() {
            return restRepresentation == null ? null : statusCoverage.getText();
        }

        @Override
        public Coverage getCoverage() {
            return restRepresentation == null ? null : statusCoverage.getCoverage(null);
        }

        @Override
        public Coverage getAssertionCoverage(TestAssertion assertion) {
            return null;
        }
    }

    private void accumulateAssertion(MessageExchange messageExchange, String messageContent,
                                     AssertedXPath assertedXPath, CoverageConfig config) {
        documentCoverage.updateAssertionCoverage(messageExchange, messageContent, assertedXPath, config);
    }

    @Override
    public ModelItem getModelItem() {
        return restRepresentation.getRestMethod();
    }

    /**
     * Clears first, then detaches the children, then drops the representation, which the tree
     * methods check for null.
     */
    @Override
    public void release() {
        this.clear();
        this.removeAll();
        this.restRepresentation = null;
    }

    /**
     * Same rest_ex test as the owning method coverage, reached through the representation's
     * method.
     */
    public boolean isRestServiceEx() {
        Interface iface = restRepresentation.getRestMethod().getInterface();
        return iface.getInterfaceType().equals("rest_ex");
    }
}
