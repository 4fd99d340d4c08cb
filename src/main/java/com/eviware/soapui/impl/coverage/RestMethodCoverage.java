/*
 * Keeps coverage for one REST method. It holds a list coverage of the method's overlay parameters
 * and one child coverage per representation, and the map keeps the representations in insertion
 * order. The constructor registers the existing representations, runs init and then listens to the
 * method, so representations added or removed later gain or lose a matching child and the project
 * tree is told to rebuild. accumulate marks each parameter the request fills in as covered, then
 * matches the request and the response to representations by media type, status code and root
 * element, and passes the exchange on to them. The tree shows a Parameters node only when
 * parameters exist, followed by a Representations node.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import jakarta.ws.rs.core.MediaType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Http method coverage statistics.
 */
public class RestMethodCoverage extends AbstractCompositeCoverage implements
        PropertyChangeListener {
    private static final Logger log = LogManager
            .getLogger(RestMethodCoverage.class);

    private RestMethod method;

    private boolean initialized = false;

    /**
     * Stays null when the method has no overlay parameters. getParameterCoverage fills it in
     * lazily.
     */
    private ListCoverage parameterCoverage;

    /**
     * Created at the same moment as parameterCoverage. Whether it is null decides if the tree
     * shows a Parameters node.
     */
    private RestParametersCoverageTreeNode parametersNode;

    /**
     * Insertion order sets the order of the Representations tree children and of the composites
     * built by getCoverage.
     */
    private LinkedHashMap<RestRepresentation, RestRepresentationCoverage> representations = new LinkedHashMap<RestRepresentation, RestRepresentationCoverage>();

    /**
     * Built lazily on the first getChildAt call that reaches index 1.
     */
    private RestRepresentationsCoverageTreeNode representationsNode;

    private RestResourceCoverage resource;

    /**
     * Kept so that representations added later through propertyChange can be initialised with the
     * same settings.
     */
    private CoverageConfig config;

    public RestMethodCoverage(RestResourceCoverage resource, RestMethod method,
                              CoverageConfig config) throws Exception {
        super(method, Type.METHOD);

        this.resource = resource;
        this.method = method;
        this.config = config;
        // Representations must be in the map before init runs, because init walks the map to
        // initialise each one.
        for (RestRepresentation rr : method.getRepresentations()) {
            addRepresentation(rr);
        }
        init(config);

        // The listener is removed again in release.
        method.addPropertyChangeListener(this);
    }

    /**
     * Registers the child both as a composite member and in the lookup map. It is not initialised
     * here, so callers that need default content must call init on the result.
     */
    private RestRepresentationCoverage addRepresentation(
            RestRepresentation representation) {
        RestRepresentationCoverage rrc = new RestRepresentationCoverage(this,
                representation);
        add(rrc);
        representations.put(representation, rrc);
        return rrc;
    }

    /**
     * The entry is taken out of the map first, then released, which clears it and drops its
     * representation, and only then removed from the composite children.
     */
    private void removeRepresentation(RestRepresentation representation) {
        RestRepresentationCoverage rrc = representations.remove(representation);
        rrc.release();
        remove(rrc);
    }

    public ModelItem getModelItem() {
        return method;
    }

    public int getCoverageCount() {
        return super.getCoverageCount();
    }

    public int getElementCount() {
        return super.getElementCount();
    }

    /**
     * A null representation gives null. A representation missing from the map gets a new coverage
     * that is stored in the map only, without add or init, so later calls return that same
     * instance.
     */
    private RestRepresentationCoverage getCoverageForRepresentation(
            RestRepresentation representation) {
        if (representation == null)
            return null;

        if (!representations.containsKey(representation))
            representations.put(representation,
                    new RestRepresentationCoverage(this, representation));

        return representations.get(representation);
    }

    public RestResourceCoverage getRestResourceCoverage() {
        return resource;
    }

    /**
     * Builds the parameter coverage and attaches it, then initialises every representation, which
     * seeds its document coverage with the representation's default content.
     */
    @Override
    void init(CoverageConfig config) throws Exception {
        if (initialized)
            return;

        parameterCoverage = getParameterCoverage();
        add(parameterCoverage);

        for (RestRepresentationCoverage repr : representations.values())
            repr.init(config);
    }

    @Override
    public void release() {
        super.release();
        method.removePropertyChangeListener(this);
    }

    public void clear() {
        for (RestRepresentationCoverage repr : representations.values())
            repr.clear();

        if (parameterCoverage != null)
            parameterCoverage.clear();
    }

    /**
     * A null container returns this whole aggregate. Otherwise it builds a fresh composite
     * filtered to the container, with parameters first and then representations in map order.
     */
    public Coverage getCoverage(ResultContainer testContainer) {
        if (testContainer == null)
            return this;

        CompositeCoverage compositeCoverage = new CompositeCoverage(
                this.method, Type.METHOD);

        if (parameterCoverage != null) {
            compositeCoverage.add(parameterCoverage.getCoverage(testContainer));
        }

        for (RestRepresentationCoverage repcov : representations.values()) {
            compositeCoverage.add(repcov.getCoverage(testContainer));
        }

        return compositeCoverage;
    }

    /**
     * Built on the first call only. When the overlay params are empty it returns null and leaves
     * the field null, so the next call tries again. Only RestParameter entries become list items,
     * keyed by their name. The Parameters tree node is created here as well.
     */
    public ListCoverage getParameterCoverage() {
        if (parameterCoverage == null) {
            RestParamsPropertyHolder params = method.getOverlayParams();
            Collection<TestProperty> properties = params.values();
            if (properties.isEmpty())
                return null;

            parameterCoverage = new ListCoverage("parameters", method, Type.METHOD);
            for (TestProperty testProperty : properties) {
                if (!(testProperty instanceof RestParameter)) continue;

                RestParameter parameter = (RestParameter) testProperty;
                parameterCoverage.add(parameter.getName());
            }

            parameterCoverage.init();
            parametersNode = new RestParametersCoverageTreeNode();
        }

        return parameterCoverage;
    }

    /**
     * Returns null when the method has no parameters, instead of an empty coverage.
     */
    public Coverage getParameterCoverage(ResultContainer testContainer) {
        return parameterCoverage == null ? null : parameterCoverage
                .getCoverage(testContainer);
    }

    /**
     * Tree node for parameters. Its text and coverage come from parameterCoverage, with null
     * passed as the container.
     */
    private class RestParametersCoverageTreeNode extends
            AbstractCoverageTreeNode {
        public RestParametersCoverageTreeNode() {
            super("Parameters", null);
        }

        @Override
        public String getMessage() {
            return parameterCoverage.getText();
        }

        @Override
        public Coverage getCoverage() {
            return parameterCoverage.getCoverage(null);
        }

        @Override
        public Coverage getAssertionCoverage(TestAssertion assertion) {
            return null;
        }
    }

    /**
     * Tree node that groups the representations. getCoverage wraps the live children in a new
     * composite on every call.
     */
    private class RestRepresentationsCoverageTreeNode extends
            AbstractCoverageTreeNode {
        public RestRepresentationsCoverageTreeNode() {
            super("Representations", null);
        }

        @Override
        public String getMessage() {
            return null;
        }

        @Override
        public Coverage getCoverage() {
            CompositeCoverage compositeCoverage = new CompositeCoverage(
                    RestMethodCoverage.this.method, Type.METHOD);
            for (RestRepresentationCoverage repcov : representations.values()) {
                compositeCoverage.add(repcov);
            }

            return compositeCoverage;
        }

        @Override
        public Coverage getAssertionCoverage(TestAssertion assertion) {
            return null;
        }

        @Override
        public int getChildCount() {
            return representations.size();
        }

        @Override
        public Object getChildAt(int i) {
            // The map values are copied to an array on every call, so index i follows the map's
            // insertion order.
            return representations.values().toArray(
                    new RestRepresentationCoverage[0])[i];
        }
    }

    @Override
    public String getText() {
        return method.getName();
    }

    @Override
    public ImageIcon getIcon() {
        return method.getIcon();
    }

    /**
     * Two children (Parameters, Representations) when parameters exist, otherwise only
     * Representations.
     */
    @Override
    public int getChildCount() {
        return parametersNode == null ? 1 : 2;
    }

    /**
     * Without parameters, index 0 is moved up to 1 so that it lands on the Representations node.
     * For example, getChildAt(0) with no parameters gives representationsNode.
     */
    @Override
    public Object getChildAt(int i) {
        if (i == 0) {
            if (parametersNode != null)
                return parametersNode;
            else
                i++;
        }

        if (i == 1) {
            if (representationsNode == null)
                representationsNode = new RestRepresentationsCoverageTreeNode();

            return representationsNode;
        }

        return 0;
    }

    /**
     * Returns the first representation of the requested kind that matches the exchange, or null.
     * For a request it compares media types on rest_ex interfaces and the root element of the
     * request body otherwise. For a response it needs a compatible content type and a listed
     * status code, and outside rest_ex also an equal root element of the XML response.
     */
    protected RestRepresentation extractRepresentation(
            RestRequestInterface request, RestRepresentation.Type type) {
        HttpResponse response = request.getResponse();
        boolean restServiceEx = isRestServiceEx();
        RestRepresentation.Type representationType = type;

        // rest_ex interfaces have no separate fault representations to match, so an error response
        // is looked up among the RESPONSE representations.
        if (representationType == RestRepresentation.Type.FAULT && restServiceEx)
            representationType = RestRepresentation.Type.RESPONSE;


        for (RestRepresentation representation : method.getRepresentations(representationType, null)) {
            String representationMediaType = representation.getMediaType();

            if (representationType == RestRepresentation.Type.REQUEST) {
                if (isRestServiceEx()) {
                    if (isCompatibleMediaTypes(representationMediaType, request.getMediaType()))
                        return representation;
                } else {
                    if (representation.getElement() != null &&
                            representation.getElement()
                                    .equals(getRootElement(request.getRequestContent())))
                        return representation;
                }
            } else if (isCompatibleMediaTypes(representationMediaType, response.getContentType())) {
                // The status list must contain the actual code. For example, a representation
                // listing 200 and 201 matches a 201 response but not a 404.
                if (representation.getStatus() != null &&
                        representation.getStatus().contains(response.getStatusCode())) {
                    if (restServiceEx) {
                        return representation;
                    } else {
                        if (representation.getElement() != null &&
                                representation.getElement().equals(getRootElement(response.getContentAsXml())))
                            return representation;
                    }
                }
            }
        }

        return null;
    }

    private boolean isCompatibleMediaTypes(String mediaType1, String mediaType2) {
        if (StringUtils.sameString(mediaType1, mediaType2))
            return true;

        try {
            MediaType mediaTypeObject1 = MediaType.valueOf(mediaType1);
            MediaType mediaTypeObject2 = MediaType.valueOf(mediaType2);

            return mediaTypeObject1.isCompatible(mediaTypeObject2);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Marks the interface type whose representations are matched by media type alone rather than
     * by XML root element.
     */
    private boolean isRestServiceEx() {
        return method.getInterface().getInterfaceType().equals("rest_ex");
    }

    /**
     * Parses the content and returns the QName of the document's first child, its root element. An
     * IOException gives null, which never equals a representation's element.
     */
    private QName getRootElement(String xmlContent) {
        try {
            return XmlUtils.getQName(XmlUtils.parseXml(xmlContent).getFirstChild());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Exchanges whose model item is not a REST request are ignored. The request side is handled
     * first, then the response side, and each matched representation receives the whole exchange.
     */
    public void accumulate(MessageExchange messageExchange, CoverageConfig config) {
        ModelItem modelItem = messageExchange.getModelItem();
        if (!(modelItem instanceof RestRequestInterface))
            return;

        RestRequestInterface restRequest = (RestRequestInterface) modelItem;

        RestParamsPropertyHolder methodParams = method.getOverlayParams();
        Collection<TestProperty> methodProperties = methodParams.values();

        // Only RestParamProperty entries count. A parameter is covered when the request has a
        // property of the same name with non-empty content, and only if a parameter coverage
        // exists.
        for (TestProperty testProperty : methodProperties) {
            if (!(testProperty instanceof RestParamProperty)) continue;
            RestParamProperty methodProperty = (RestParamProperty) testProperty;
            String methodPropertyName = methodProperty.getName();

            TestProperty restRequestProperty = restRequest.getProperties().get(methodPropertyName);
            String value = restRequestProperty != null ? restRequestProperty.getValue() : null;

            if (parameterCoverage != null && StringUtils.hasContent(value))
                parameterCoverage.setCoveredBy(methodPropertyName, true, messageExchange);
        }

        HttpResponse response = restRequest.getResponse();
        RestRepresentation repr = extractRepresentation(restRequest, RestRepresentation.Type.REQUEST);

        if (repr != null)
            getCoverageForRepresentation(repr).accumulate(messageExchange, config);

        // An error status sends the lookup to FAULT representations, which extractRepresentation
        // turns into RESPONSE on rest_ex interfaces.
        if (HttpUtils.isErrorStatus(response.getStatusCode()))
            repr = extractRepresentation(restRequest, RestRepresentation.Type.FAULT);
        else
            repr = extractRepresentation(restRequest, RestRepresentation.Type.RESPONSE);

        if (repr != null)
            getCoverageForRepresentation(repr).accumulate(messageExchange, config);
    }

    /**
     * Uses the same request, fault or response choice as accumulate. It gives null when the model
     * item is not a REST request or no representation matches.
     */
    public RestRepresentationCoverage getRepresentation(
            MessageExchange messageExchange, boolean isRequest) {
        ModelItem modelItem = messageExchange.getModelItem();
        if (!(modelItem instanceof RestRequestInterface))
            return null;

        RestRequestInterface restRequest = (RestRequestInterface) modelItem;

        RestRepresentation.Type type;
        if (isRequest) {
            type = RestRepresentation.Type.REQUEST;
        } else {
            HttpResponse response = restRequest.getResponse();
            if (HttpUtils.isErrorStatus(response.getStatusCode()))
                type = RestRepresentation.Type.FAULT;
            else
                type = RestRepresentation.Type.RESPONSE;
        }

        return getCoverageForRepresentation(extractRepresentation(restRequest, type));
    }

    public RestMethod getRestMethod() {
        return method;
    }

    /**
     * Reacts only to "representations" events. A new value is added and initialised, and an old
     * value is removed; one event can carry both. If init fails, the trace is printed and the
     * representation stays added without initialisation. The tree refresh is fired for the
     * service, the resource and this method in that order.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("representations")) {
            RestRepresentation representation = (RestRepresentation) evt.getNewValue();
            if (representation != null) {
                try {
                    addRepresentation(representation).init(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            representation = (RestRepresentation) evt.getOldValue();
            if (representation != null)
                removeRepresentation(representation);

            resource.getRestServiceCoverage().getProjectCoverage().fireTreeStructureChanged(
                    resource.getRestServiceCoverage(), resource, this);
        }
    }
}
