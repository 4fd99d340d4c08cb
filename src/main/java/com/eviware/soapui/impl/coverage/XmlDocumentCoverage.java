/*
 * Records which parts of an XML message are covered. It keeps a tree of XmlElementCoverage nodes
 * under rootNode and a map from XPathData to nodes; XmlDocumentCoverageBuilder fills both, first
 * from a default message and then from actual messages or faults. Totals are computed lazily: put
 * and updateAssertionCoverage set a dirty flag, and each count or line getter calls update, which
 * rebuilds the totals from the root. An asserted DOM node is matched to the tree by walking its
 * element ancestors down from the root. The match then marks the node's attributes, values and
 * descendants as covered. SOAP instances find the Envelope, Header and Body children by the
 * SoapVersion qualified names; REST instances have no SOAP version and may hold a WADL context.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XPathData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Coverage structure for an XML document (usually a message). Will contain an
 * arbitrary number of nodes at arbitrary XPaths, as defined in the schema
 * (having accessed it through XMLBeans) and in the actual message (having
 * accessed it through DOM).
 */
public class XmlDocumentCoverage extends XmlBasedCoverage implements DocumentCoverage {

    private static final Logger log = LogManager.getLogger(XmlDocumentCoverage.class);
    /**
     * Null only for instances made from a RestRepresentation. It decides which builder constructor
     * is used and turns off the envelope, header and body lookups.
     */
    private final SoapVersion soapVersion;

    private String defaultMessage;
    /**
     * Kept in step with defaultMessage: every init variant splits the new message again, so
     * getMessageLine always indexes the lines of the current default message.
     */
    private List<String> messageLines;

    /**
     * Set by the builder through setRootNode. While it is null, findElement and getEnvelopeNode
     * return null, so assertion updates find nothing to mark.
     */
    private XmlElementCoverage rootNode;
    // key: XPath, value: coverage node at that XPath
    private LinkedHashMap<XPathData, XmlElementCoverage> nodes = new LinkedHashMap<XPathData, XmlElementCoverage>();
    /**
     * Starts true so that the first count or line getter triggers a build even if nothing was put.
     */
    private boolean dirty = true;
    /**
     * Set only when the interface's definition context is a WadlDefinitionContext; otherwise it
     * stays null and init(String, CoverageConfig) passes null to the builder.
     */
    private WadlDefinitionContext wadlContext;

    /**
     * Creates an "incomplete" instance of the xml coverage structure. Must be
     * completed with #init(String, CoverageConfig)
     * 
     * @see #init(String, CoverageConfig)
     */
    public XmlDocumentCoverage(SoapVersion soapVersion, ModelItem modelItem, Type type) {
        super(modelItem, type);
        this.soapVersion = soapVersion;
        this.defaultMessage = "";
        // Splitting the empty default here means messageLines is never null before init runs.
        this.messageLines = StringUtils.splitLines(this.defaultMessage);
    }

    /**
     * Convenience constructor for actual coverage computations.
     */
    XmlDocumentCoverage(SoapVersion soapVersion, String defaultMessage, ModelItem modelItem, Type type)
            throws Exception {
        this(soapVersion, modelItem, type);
        // Passes no WsdlContext, so the builder works from the default message alone.
        init(null, defaultMessage, new CoverageConfig());
    }

    void init(WsdlContext context, String defaultMessage, CoverageConfig config)
            throws Exception {
        this.defaultMessage = defaultMessage;
        this.messageLines = StringUtils.splitLines(defaultMessage);
        XmlDocumentCoverageBuilder builder = new XmlDocumentCoverageBuilder(context, soapVersion, this, config);
        builder.buildDefault(defaultMessage);
    }

    @Override
    public void init(String defaultMessage, CoverageConfig config) throws XmlException {
        this.defaultMessage = defaultMessage;
        this.messageLines = StringUtils.splitLines(defaultMessage);
        // Uses the builder constructor without a SoapVersion, because this path serves REST
        // representations.
        XmlDocumentCoverageBuilder builder = new XmlDocumentCoverageBuilder(wadlContext, this, config);
        builder.buildDefault(defaultMessage);
    }

    public XmlDocumentCoverage(RestRepresentation representation, ModelItem modelItem, Type type) {
        super(modelItem, type);
        this.soapVersion = null;
        AbstractDefinitionContext context = representation.getRestMethod().getInterface().getDefinitionContext();
        // The cast is guarded so that non-WADL definition contexts leave wadlContext null instead
        // of throwing ClassCastException.
        if (context instanceof WadlDefinitionContext) {
            wadlContext = (WadlDefinitionContext) representation.getRestMethod().getInterface()
                    .getDefinitionContext();
        }

    }

    public void initFault(String defaultMessage, CoverageConfig config) throws Exception {
        this.defaultMessage = defaultMessage;
        this.messageLines = StringUtils.splitLines(defaultMessage);
        XmlDocumentCoverageBuilder builder = new XmlDocumentCoverageBuilder(null, soapVersion, this, config);
        // The fault flag must be set before buildDefault so that the message is built as a fault.
        builder.setFault(true);
        builder.buildDefault(defaultMessage);
    }

    void setRootNode(XmlElementCoverage element) {
        this.rootNode = element;
    }

    void countElements() {
        init();
    }

    @Override
    public String toString() {
        return "XmlCoverage";
    }

    @Override
    public void setActualMessage(String message, MessageExchange testStep, CoverageConfig config) throws Exception {
        XmlDocumentCoverageBuilder builder;
        // A SOAP version selects the SOAP builder; REST instances, where it is null, get the
        // builder without one.
        if (soapVersion != null) {
            builder = new XmlDocumentCoverageBuilder(null, soapVersion, this, config);
        } else {
            builder = new XmlDocumentCoverageBuilder(null, this, config);
        }
        buildActualMessage(builder, message, testStep, config);
    }

    void setActualFault(String message, MessageExchange testStep, CoverageConfig config) throws Exception {
        XmlDocumentCoverageBuilder builder;
        if (soapVersion != null) {
            builder = new XmlDocumentCoverageBuilder(null, soapVersion, this, config);
        } else {
            builder = new XmlDocumentCoverageBuilder(null, this, config);
        }
        // As in initFault, the flag has to be set before building, here through
        // buildActualMessage.
        builder.setFault(true);
        buildActualMessage(builder, message, testStep, config);
    }

    private void buildActualMessage(XmlDocumentCoverageBuilder builder, String message, MessageExchange messageExchange,
            CoverageConfig config) {
        try {
            // An XmlException is caught here and not rethrown. With ignoreFailures set, all
            // recorded coverage is cleared; otherwise whatever the builder recorded before the
            // failure stays in place.
            builder.buildActual(message, messageExchange, config);
        } catch (XmlException e) {
            if (config.isIgnoreFailures()) {
                clear();
            }
        }
    }

    @Override
    public String getDefaultMessage() {
        return defaultMessage;
    }

    String getMessageLine(int lineNo) {
        // Line numbers are 1-based: lineNo 1 reads index 0. A lineNo of 0 or past the last line
        // throws IndexOutOfBoundsException from the list.
        int ix = lineNo - 1;
        return messageLines.get(ix);
    }

    @Override
    public Coverage getCoverage(ResultContainer testContainer) {
        // A null container returns this whole-document coverage itself; any other container gets a
        // new XmlBasedCoverage view over rootNode.
        if (testContainer == null) {
            return this;
        } else {
            return buildCoverage(testContainer);
        }
    }

    public Coverage getBodyCoverage(ResultContainer testContainer) {
        // getBodyNode returns null for REST instances or when no Body child exists, and that null
        // is passed straight to the view.
        return new XmlBasedCoverage(getBodyNode(), testContainer, getModelItem(), getType());
    }

    public Coverage getHeaderCoverage(ResultContainer testContainer) {
        return new XmlBasedCoverage(getHeaderNode(), testContainer, getModelItem(), getType());
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        return buildAssertionCoverage(assertion);
    }

    public Coverage getBodyAssertionCoverage(TestAssertion assertion) {
        return new XmlBasedCoverage(getBodyNode(), assertion, getModelItem(), getType());
    }

    public Coverage getHeaderAssertionCoverage(TestAssertion assertion) {
        return new XmlBasedCoverage(getHeaderNode(), assertion, getModelItem(), getType());
    }

    void put(XPathData xpath, XmlElementCoverage c) {
        // A repeated XPath replaces the earlier node but keeps its place in the LinkedHashMap's
        // insertion order. Setting dirty forces the next getter to rebuild.
        nodes.put(xpath, c);
        dirty = true;
    }

    void init() {
        // Unlike update, this runs without clearCount and passes true as the last argument to
        // build.
        build(rootNode, null, null, true);
        dirty = false;
    }

    @Override
    public void clear() {
        super.clear();
        // Clears every mapped node as well as the inherited totals.
        for (XmlElementCoverage c : nodes.values()) {
            c.clear();
        }
    }

    private void update() {
        if (dirty) {
            // Counts are reset before the rebuild so that totals are not added on top of the
            // previous ones.
            clearCount();
            build(rootNode, null, null, false);
            dirty = false;
        }
    }

    @Override
    public int getAssertionCoverageCount() {
        update();
        return super.getAssertionCoverageCount();
    }

    @Override
    public int getCoverageCount() {
        update();
        return super.getCoverageCount();
    }

    @Override
    public int getElementCount() {
        update();
        return super.getElementCount();
    }

    @Override
    public LineCoverage[] getLineCoverage() {
        update();
        return super.getLineCoverage();
    }

    XmlElementCoverage getNode(XPathData path) {
        return nodes.get(path);
    }

    private XmlElementCoverage getEnvelopeNode() {
        if (soapVersion == null) {
            return null;
        }
        // The envelope is looked up as a child of rootNode, so rootNode sits above the document
        // element.
        return rootNode != null ? rootNode.findChild(soapVersion.getEnvelopeQName()) : null;
    }

    private XmlElementCoverage getHeaderNode() {
        XmlElementCoverage envelope = getEnvelopeNode();
        return envelope != null ? envelope.findChild(soapVersion.getHeaderQName()) : null;
    }

    private XmlElementCoverage getBodyNode() {
        XmlElementCoverage envelope = getEnvelopeNode();
        return envelope != null ? envelope.findChild(soapVersion.getBodyQName()) : null;
    }

    void makeDirty() {
        dirty = true;
    }

    /**
     * Builds an XmlBasedCoverage instance
     */
    XmlBasedCoverage buildCoverage(ResultContainer testContainer) {
        return new XmlBasedCoverage(rootNode, testContainer, getModelItem(), getType());
    }

    /**
     * Builds an XmlBasedCoverage instance for the specified TestAssertion
     */
    XmlBasedCoverage buildAssertionCoverage(TestAssertion assertion) {
        return new XmlBasedCoverage(rootNode, assertion, getModelItem(), Type.ASSERTION);
    }

    boolean isEmpty() {
        return nodes.isEmpty();
    }

    @Override
    public boolean updateAssertionCoverage(MessageExchange messageExchange, String messageContent,
            AssertedXPath assertedXPath, CoverageConfig config) {
        String path = assertedXPath.getPath();
        // Returns false without marking anything when the XPath or the asserted content is
        // missing; true means a match was attempted and the totals were marked dirty.
        if (path == null) {
            return false;
        }

        TestAssertion assertion = assertedXPath.getAssertion();

        XmlObject assertedContent = assertedXPath.getAssertedContent();
        if (assertedContent == null) {
            return false;
        }

        // update coverage segment
        Node node = assertedContent.getDomNode();
        // An attribute marks its own segment, and its value segment when the config lists
        // multi-values for it; an element goes through the tree below.
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr attr = (Attr) node;
            LineSegmentCoverage attributeSegment = findAttribute(attr);
            if (attributeSegment != null) {
                attributeSegment.setCoveredByAssertion(messageExchange, assertion);
            }
            // A non-null multi-values array for the node is what enables marking the value
            // segment. Null or empty text is skipped.
            String[] multiValues = config.getMultiValues(node);
            if (multiValues != null) {
                String value = XmlCoverageUtil.getTextContent(node);
                if (value != null && value.length() > 0) {
                    LineSegmentCoverage valueSegment = findAttributeValue(attr, value);
                    if (valueSegment != null) {
                        valueSegment.setCoveredByAssertion(messageExchange, assertion);
                    }
                }
            }
        } else {
            // Only an element found in the coverage tree is processed; an unmatched element
            // changes nothing but still returns true.
            XmlElementCoverage coverageElement = findElement(node);
            if (coverageElement != null) {

                String[] multiValues = config.getMultiValues(node);
                if (multiValues != null) {
                    String value = XmlCoverageUtil.getTextContent(node);
                    if (value != null && value.length() > 0) {
                        // The segment is looked up by the element's name together with its text
                        // value.
                        LineSegmentCoverage segment = coverageElement.getLineSegment(node.getNodeName(), value);
                        if (segment != null) {
                            segment.setCoveredByAssertion(messageExchange, assertion);
                        }
                    }
                }
                // Attributes are marked first, then the element and all matching descendants
                // recursively.
                countAssertionCoverageAttributes(messageExchange, assertion, node, coverageElement);
                countAssertionCoverageChildren(messageExchange, assertion, node, coverageElement);
            }
        }

        // Assertion marks change the totals, so the next count getter must rebuild them.
        makeDirty();
        return true;
    }

    private LineSegmentCoverage findAttribute(Attr attr) {
        XmlElementCoverage element = findElement(attr.getOwnerElement());
        if (element == null) {
            return null;
        }
        return element.getLineSegment(attr.getNodeName());
    }

    private LineSegmentCoverage findAttributeValue(Attr attr, String value) {
        XmlElementCoverage element = findElement(attr.getOwnerElement());
        if (element == null) {
            return null;
        }
        return element.getLineSegment(attr.getNodeName(), value);
    }

    /**
     * Gives a XmlElementCoverage instance for a given element node.
     * 
     * @param node
     *           An element node
     */
    XmlElementCoverage findElement(Node node) {
        LinkedList<Node> pathComponents = new LinkedList<Node>();
        // Collects element ancestors from outermost to innermost; non-element nodes such as the
        // Document are skipped. For a node at /a/b/c the list is [a, b, c].
        for (Node n = node; n != null; n = n.getParentNode()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                pathComponents.addFirst(n);
            }
        }

        XmlElementCoverage element = rootNode; // this is where to start.
        Iterator<Node> i = pathComponents.iterator();
        // Descends from rootNode one level per path component. For [a, b, c] this is findChild(a),
        // then b, then c; the first miss sets element to null and ends the loop, so null is
        // returned.
        while (i.hasNext() && element != null) {
            Node n = i.next();
            element = element.findChild(n);
        }

        return element;
    }

    /**
     * Marks the attributes of the node as covered by the assertion.
     */
    private void countAssertionCoverageAttributes(MessageExchange messageExchange, TestAssertion assertion, Node node,
            XmlElementCoverage parent) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {

            // Each attribute is matched by its qualified node name among the element's line
            // segments; attributes without a segment are skipped.
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attr = attributes.item(i);
                String attributeName = attr.getNodeName();
                LineSegmentCoverage ac = parent.getLineSegment(attributeName);
                if (ac != null) {
                    ac.setCoveredByAssertion(messageExchange, assertion);
                }
            }
            return;
        }
    }

    /**
     * Marks the element and, recursively, its children as covered by the
     * assertion.
     */
    private void countAssertionCoverageChildren(MessageExchange messageExchange, TestAssertion assertion, Node node,
            XmlElementCoverage parentElement) {
        // The element is marked before its children. The recursion goes as deep as the DOM
        // subtree, and child nodes with no matching coverage node are skipped with their whole
        // subtrees.
        parentElement.setCoveredByAssertion(messageExchange, assertion);
        NodeList children = node.getChildNodes();
        if (children != null) {

            for (int i = 0; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                XmlElementCoverage childElement = parentElement.findChild(childNode);
                if (childElement != null) {
                    countAssertionCoverageAttributes(messageExchange, assertion, childNode, childElement);

                    countAssertionCoverageChildren(messageExchange, assertion, childNode, childElement);
                }
            }
            return;
        }
    }
}
