package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertionError;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Checks a SOAP message
 * of an exchange: that it is an envelope of the context's SOAP version (of either version without a
 * context) with a Body, and, unless only the envelope is asked for, that the Body holds the parts of
 * the exchange's operation (their elements, or in RPC style the operation's wrapper of typed parts),
 * each valid against the definition's schemas as XmlBeans compiled them.
 */
public class WsdlValidator {
    private final WsdlContext wsdlContext;

    public WsdlValidator(WsdlContext wsdlContext) {
        this.wsdlContext = wsdlContext;
    }

    public WsdlContext getWsdlContext() {
        return wsdlContext;
    }

    public AssertionError[] assertRequest(MessageExchange messageExchange, boolean envelopeOnly) {
        BindingOperation operation = envelopeOnly ? null : bindingOperation(messageExchange);
        return validate("Request", messageExchange.getRequestContent(), envelopeOnly,
                operation == null ? new Part[0] : WsdlUtils.getInputParts(operation));
    }

    public AssertionError[] assertResponse(MessageExchange messageExchange, boolean envelopeOnly) {
        BindingOperation operation = envelopeOnly ? null : bindingOperation(messageExchange);
        return validate("Response", messageExchange.getResponseContent(), envelopeOnly,
                operation == null ? new Part[0] : WsdlUtils.getOutputParts(operation));
    }

    private static BindingOperation bindingOperation(MessageExchange messageExchange) {
        return messageExchange.getOperation() instanceof WsdlOperation operation ? operation.getBindingOperation() : null;
    }

    private AssertionError[] validate(String what, String content, boolean envelopeOnly, Part[] parts) {
        List<String> errors = new ArrayList<>();
        Element envelope = null;
        try {
            envelope = content == null || content.isBlank() ? null
                    : ((org.w3c.dom.Document) XmlObject.Factory.parse(content).getDomNode()).getDocumentElement();
        } catch (Exception e) {
            errors.add(what + " is not valid XML: " + e.getMessage());
        }
        if (envelope == null && errors.isEmpty()) {
            errors.add(what + " is empty");
        }
        if (envelope != null) {
            SoapVersion version = wsdlContext != null ? wsdlContext.getSoapVersion()
                    : SoapVersion.Soap12.getEnvelopeNamespace().equals(envelope.getNamespaceURI()) ? SoapVersion.Soap12 : SoapVersion.Soap11;
            Element body = child(envelope, version.getBodyQName());
            if (!version.getEnvelopeQName().equals(qname(envelope))) {
                errors.add(what + " is not a " + version.getName() + " Envelope: its root element is " + qname(envelope));
            } else if (body == null) {
                errors.add(what + " Envelope has no Body");
            } else if (!envelopeOnly) {
                validateBody(body, version, parts, errors);
            }
        }
        List<AssertionError> result = new ArrayList<>();
        for (String error : errors) {
            result.add(new AssertionError(error));
        }
        return result.toArray(new AssertionError[0]);
    }

    private void validateBody(Element body, SoapVersion version, Part[] parts, List<String> errors) {
        SchemaTypeLoader loader = wsdlContext.getSchemaTypeLoader();
        List<QName> expected = new ArrayList<>();
        for (Part part : parts) {
            if (part.getElementName() != null) {
                expected.add(part.getElementName());
            }
        }
        for (Element element : children(body)) {
            QName name = qname(element);
            if (version.getFaultQName().equals(name)) {
                // the fault's detail entries are checked against the schemas that define them
                Element detail = child(element, version == SoapVersion.Soap12 ? new QName(version.getEnvelopeNamespace(), "Detail") : new QName("detail"));
                for (Element entry : detail == null ? List.<Element>of() : children(detail)) {
                    if (loader.findElement(qname(entry)) != null) {
                        validate(entry, loader.findDocumentType(qname(entry)), loader, errors);
                    }
                }
            } else if (expected.contains(name) || parts.length == 0) {
                if (loader.findDocumentType(name) == null) {
                    errors.add("Element " + name + " is not defined in the definition's schemas");
                } else {
                    validate(element, loader.findDocumentType(name), loader, errors);
                }
            } else if (!expected.isEmpty()) {
                errors.add("Expected element " + expected + " in the Body, found " + name);
            } else {
                // RPC style: the operation's wrapper holds an element for each part, of the part's type
                for (Element partElement : children(element)) {
                    Part part = null;
                    for (Part candidate : parts) {
                        part = candidate.getName().equals(partElement.getLocalName()) ? candidate : part;
                    }
                    SchemaType type = part == null || part.getTypeName() == null ? null : loader.findType(part.getTypeName());
                    if (type == null) {
                        errors.add("Element " + qname(partElement) + " in " + name + " is no part of the message in the definition");
                    } else {
                        validate(partElement, type, loader, errors);
                    }
                }
            }
        }
        if (!expected.isEmpty() && children(body).isEmpty()) {
            errors.add("Expected element " + expected + " in the Body, found none");
        }
    }

    /** Adds to errors what makes the element invalid as the given type of the loader's schemas. */
    public static void validate(Element element, SchemaType type, SchemaTypeLoader loader, List<String> errors) {
        List<XmlError> xmlErrors = new ArrayList<>();
        XmlOptions options = new XmlOptions();
        options.setLoadAdditionalNamespaces(namespacesInScope(element));
        try {
            XmlObject xml = loader.parse(element, type, options);
            xml.validate(new XmlOptions().setErrorListener(xmlErrors));
        } catch (Exception e) {
            errors.add(e.getMessage());
        }
        for (XmlError error : xmlErrors) {
            errors.add(error.getMessage());
        }
    }

    /** The prefixes declared on the ancestors of an element, for the QName values in it. */
    private static Map<String, String> namespacesInScope(Element element) {
        Map<String, String> result = new HashMap<>();
        for (Node node = element.getParentNode(); node instanceof Element; node = node.getParentNode()) {
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.item(i).getNodeName();
                if (name.startsWith("xmlns")) {
                    result.putIfAbsent(name.startsWith("xmlns:") ? name.substring(6) : "", attributes.item(i).getNodeValue());
                }
            }
        }
        return result;
    }

    private static QName qname(Element element) {
        return new QName(element.getNamespaceURI() == null ? "" : element.getNamespaceURI(), element.getLocalName());
    }

    private static List<Element> children(Element element) {
        List<Element> result = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child) {
                result.add(child);
            }
        }
        return result;
    }

    private static Element child(Element element, QName name) {
        for (Element child : children(element)) {
            if (name.equals(qname(child))) {
                return child;
            }
        }
        return null;
    }
}
