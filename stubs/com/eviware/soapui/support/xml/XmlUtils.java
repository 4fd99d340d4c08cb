package com.eviware.soapui.support.xml;

import com.welvitro.ready.util.file.representation.FileRepresentation;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Small real XML helpers over the JDK (DOM, JAXP) and XmlBeans.
 */
public final class XmlUtils {

    /** Changes the xpath built for a node, e.g. wraps it in a function call. */
    public interface XPathModifier {
        String modify(String path);
    }

    private XmlUtils() {
    }

    // ---- parsing ----

    public static XmlObject createXmlObject(String input) throws XmlException {
        return XmlObject.Factory.parse(input, new XmlOptions().setLoadLineNumbers());
    }

    public static XmlObject createXmlObject(String input, XmlOptions options) throws XmlException {
        return XmlObject.Factory.parse(input, options);
    }

    public static XmlObject createXmlObject(File file) throws XmlException {
        try {
            return XmlObject.Factory.parse(file, new XmlOptions().setLoadLineNumbers());
        } catch (IOException e) {
            throw new XmlException(e.toString(), e);
        }
    }

    public static XmlObject createXmlObject(FileRepresentation file) throws XmlException {
        try (InputStream in = file.inputStream()) {
            return createXmlObject(in);
        } catch (IOException e) {
            throw new XmlException(e.toString(), e);
        }
    }

    public static XmlObject createXmlObject(InputStream input) throws XmlException {
        try {
            return XmlObject.Factory.parse(input, new XmlOptions().setLoadLineNumbers());
        } catch (IOException e) {
            throw new XmlException(e.toString(), e);
        }
    }

    public static Document parseXml(String xml) throws IOException {
        try {
            return newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(e.toString(), e);
        }
    }

    public static Document createDocument(QName element) {
        try {
            Document document = newDocumentBuilderFactory().newDocumentBuilder().newDocument();
            String prefix = element.getPrefix();
            String name = prefix == null || prefix.isEmpty() ? element.getLocalPart() : prefix + ":" + element.getLocalPart();
            String ns = element.getNamespaceURI();
            document.appendChild(document.createElementNS(ns == null || ns.isEmpty() ? null : ns, name));
            return document;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    public static boolean seemsToBeXml(String str) {
        if (str == null || !str.trim().startsWith("<")) {
            return false;
        }
        try {
            XmlObject.Factory.parse(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- serializing ----

    public static String prettyPrintXml(String xml) {
        if (xml == null || !seemsToBeXml(xml)) {
            return xml;
        }
        try {
            return prettyPrintXml(XmlObject.Factory.parse(xml));
        } catch (XmlException e) {
            return xml;
        }
    }

    public static String prettyPrintXml(XmlObject xml) {
        return xml == null ? null : xml.xmlText(new XmlOptions().setSavePrettyPrint().setSavePrettyPrintIndent(3));
    }

    public static void serializePretty(XmlObject xml, Writer writer) {
        try {
            writer.write(prettyPrintXml(xml));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String serialize(Node node, boolean prettyPrint) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, prettyPrint ? "yes" : "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String entitize(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&apos;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Drops characters that are not allowed in XML 1.0; the map lists replacements by character. */
    public static String stripNonValidXMLCharacters(String in, Map<String, String> replacements) {
        if (in == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(in.length());
        in.codePoints().forEach(c -> {
            String replacement = replacements == null ? null : replacements.get(new String(Character.toChars(c)));
            if (replacement != null) {
                out.append(replacement);
            } else if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
                out.appendCodePoint(c);
            }
        });
        return out.toString();
    }

    public static String removeUnnecessaryNamespaces(String xml) {
        try {
            XmlObject object = XmlObject.Factory.parse(xml);
            return object.xmlText(new XmlOptions().setSaveAggressiveNamespaces().setSavePrettyPrint());
        } catch (XmlException e) {
            return xml;
        }
    }

    // ---- nodes ----

    public static QName createQName(Node node) {
        return new QName(node.getNamespaceURI(), node.getLocalName() == null ? node.getNodeName() : node.getLocalName());
    }

    public static QName getQName(Node node) {
        return node == null ? null : createQName(node);
    }

    public static String getNodeValue(Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE) {
            StringBuilder sb = new StringBuilder();
            boolean found = false;
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    sb.append(child.getNodeValue());
                    found = true;
                }
            }
            return found ? sb.toString() : null;
        }
        return node.getNodeValue();
    }

    public static void setNodeValue(Node node, String value) {
        if (node == null) {
            return;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            while (node.getFirstChild() != null) {
                node.removeChild(node.getFirstChild());
            }
            if (value != null) {
                node.appendChild(node.getOwnerDocument().createTextNode(value));
            }
        } else {
            node.setNodeValue(value);
        }
    }

    public static NodeList getChildElementsByTagNameNS(Element parent, String namespace, String localName) {
        List<Node> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName())
                    && (namespace == null ? child.getNamespaceURI() == null : namespace.equals(child.getNamespaceURI()))) {
                result.add(child);
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return index >= 0 && index < result.size() ? result.get(index) : null;
            }

            public int getLength() {
                return result.size();
            }
        };
    }

    // ---- xpath ----

    public static String createXPath(Node node) {
        return createXPath(node, false, false, null);
    }

    public static String createXPath(Node node, boolean anonymous, boolean selectText) {
        return createXPath(node, anonymous, selectText, null);
    }

    public static String createXPath(Node node, boolean anonymous, boolean selectText, XPathModifier modifier) {
        XPathData data = createXPathData(node, anonymous, selectText, true);
        return data == null ? null : modifier == null ? data.getXPath() : data.getNamespaceDeclarations() + modifier.modify(data.getPath());
    }

    /**
     * Builds the absolute path of a node: one step per element, prefixes declared ns1, ns2... per
     * namespace ("anonymous" writes *:name instead), a final text() or @attribute step. The document
     * takes the path of its root element; other nodes (text, comments) have none: null.
     */
    public static XPathData createXPathData(Node node, boolean anonymous, boolean selectText, boolean absolute) {
        Map<String, String> namespaces = new LinkedHashMap<>();
        List<String> steps = new ArrayList<>();
        String attributeName = null;
        Node current = node instanceof Document ? ((Document) node).getDocumentElement() : node;
        if (current != null && current.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr attr = (Attr) current;
            attributeName = step(attr, anonymous, namespaces);
            current = attr.getOwnerElement();
        } else if (current != null && current.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        while (current != null && current.getNodeType() == Node.ELEMENT_NODE) {
            steps.add(0, step(current, anonymous, namespaces));
            current = current.getParentNode();
        }
        XPathData data = new XPathData(namespaces, steps, attributeName, absolute);
        data.setSelectText(selectText && attributeName == null);
        return data;
    }

    private static String step(Node node, boolean anonymous, Map<String, String> namespaces) {
        String localName = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
        String ns = node.getNamespaceURI();
        if (ns == null || ns.isEmpty()) {
            return localName;
        }
        if (anonymous) {
            return "*:" + localName;
        }
        String prefix = namespaces.get(ns);
        if (prefix == null) {
            prefix = "ns" + (namespaces.size() + 1);
            namespaces.put(ns, prefix);
        }
        return prefix + ":" + localName;
    }

    /** The "declare namespace ...;" part in front of an xpath. */
    public static String extractNamespaces(String xpath) {
        if (xpath == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String rest = xpath.trim();
        while (rest.startsWith("declare namespace")) {
            int ix = rest.indexOf(';');
            if (ix < 0) {
                break;
            }
            sb.append(rest, 0, ix + 1).append('\n');
            rest = rest.substring(ix + 1).trim();
        }
        return sb.toString();
    }

    public static String removeXPathNamespaceDeclarations(String xpath) {
        if (xpath == null) {
            return null;
        }
        String rest = xpath.trim();
        while (rest.startsWith("declare namespace")) {
            int ix = rest.indexOf(';');
            if (ix < 0) {
                break;
            }
            rest = rest.substring(ix + 1).trim();
        }
        return rest;
    }

    public static XmlObject[] getXPathNodes(String xml, String xpath) {
        try {
            return XmlObject.Factory.parse(xml).selectPath(xpath);
        } catch (Exception e) {
            return new XmlObject[0];
        }
    }

    public static String getXPathValue(String xml, String xpath) {
        return getFirstNodeValue(getXPathNodes(xml, xpath));
    }

    public static String getFirstNodeValue(XmlObject[] nodes) {
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        return getValueOf(nodes[0]);
    }

    public static String selectFirstNodeValue(XmlObject xmlObject, String xpath) {
        XmlObject[] nodes = xmlObject.selectPath(xpath);
        return nodes.length == 0 ? null : getValueOf(nodes[0]);
    }

    private static String getValueOf(XmlObject object) {
        Node domNode = object.getDomNode();
        if (domNode != null && domNode.getNodeType() == Node.ELEMENT_NODE) {
            XmlCursor cursor = object.newCursor();
            try {
                return cursor.getTextValue();
            } finally {
                cursor.dispose();
            }
        }
        return getNodeValue(domNode);
    }

    /**
     * Copies the text of every leaf element of source into the element at the same path in
     * target and returns the changed target; unparsable input hands back target as it was.
     */
    public static String transferValues(String source, String target) {
        try {
            Document sourceDoc = parseXml(source);
            Document targetDoc = parseXml(target);
            transferValues(sourceDoc.getDocumentElement(), targetDoc.getDocumentElement());
            return serialize(targetDoc, false);
        } catch (Exception e) {
            return target;
        }
    }

    private static void transferValues(Element source, Element target) {
        if (source == null || target == null || !createQName(source).equals(createQName(target))) {
            return;
        }
        boolean sourceHasElements = false;
        Map<QName, Integer> seen = new LinkedHashMap<>();
        for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                sourceHasElements = true;
                int index = seen.merge(createQName(child), 1, Integer::sum) - 1;
                NodeList matches = getChildElementsByTagNameNS(target, child.getNamespaceURI(), child.getLocalName());
                if (index < matches.getLength()) {
                    transferValues((Element) child, (Element) matches.item(index));
                }
            }
        }
        if (!sourceHasElements) {
            String value = getNodeValue(source);
            if (value != null) {
                setNodeValue(target, value);
            }
        }
    }
}
