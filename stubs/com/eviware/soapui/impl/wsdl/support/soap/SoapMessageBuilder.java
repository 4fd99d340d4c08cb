package com.eviware.soapui.impl.wsdl.support.soap;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.settings.WsdlSettings;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.xml.namespace.QName;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Builds sample SOAP
 * messages of an operation: the envelope of the context's SOAP version, its soap:header parts, and
 * in the body a sample of each part's element (document style) or the operation's wrapper with a
 * sample of each part's type (RPC style). Samples come from XmlBeans' SampleXmlUtil over the
 * context's compiled schemas.
 */
public class SoapMessageBuilder {
    private final WsdlContext wsdlContext;
    private Map<QName, String[]> multiValues = new HashMap<>();

    public SoapMessageBuilder(WsdlContext wsdlContext) {
        this.wsdlContext = wsdlContext;
    }

    public WsdlContext getWsdlContext() {
        return wsdlContext;
    }

    public Map<QName, String[]> getMultiValues() {
        return multiValues;
    }

    public void setMultiValues(Map<QName, String[]> multiValues) {
        this.multiValues = multiValues;
    }

    /**
     * buildOptional is ignored in this stub, so optional elements and attributes come out however
     * XmlBeans' SampleXmlUtil samples them; in soapUI this flag decides whether optional content
     * is built.
     */
    public String buildSoapMessageFromInput(BindingOperation bindingOperation, boolean buildOptional, boolean alwaysBuildHeaders) throws Exception {
        if (bindingOperation == null || bindingOperation.getBindingInput() == null) {
            return buildEmptyMessage();
        }
        return buildMessage(bindingOperation, bindingOperation.getBindingInput().getExtensibilityElements(),
                WsdlUtils.getInputParts(bindingOperation), false, alwaysBuildHeaders);
    }

    /**
     * As for the input message, buildOptional is ignored here, unlike soapUI, where it decides
     * whether optional content is built.
     */
    public String buildSoapMessageFromOutput(BindingOperation bindingOperation, boolean buildOptional, boolean alwaysBuildHeaders) throws Exception {
        if (bindingOperation == null || bindingOperation.getBindingOutput() == null) {
            return buildEmptyMessage();
        }
        return buildMessage(bindingOperation, bindingOperation.getBindingOutput().getExtensibilityElements(),
                WsdlUtils.getOutputParts(bindingOperation), true, alwaysBuildHeaders);
    }

    /** A SOAP Fault of the context's version whose detail holds a sample of the fault part's element. */
    public String buildFault(MessagePart.FaultPart faultPart) {
        SoapVersion version = soapVersion();
        XmlObject message = XmlObject.Factory.newInstance();
        try (XmlCursor cursor = message.newCursor()) {
            beginEnvelope(cursor, version);
            cursor.toNextToken();
            cursor.beginElement(version.getBodyQName());
            cursor.beginElement(version.getFaultQName());
            String detail;
            if (version == SoapVersion.Soap12) {
                cursor.beginElement(new QName(version.getEnvelopeNamespace(), "Code"));
                cursor.insertElementWithText(new QName(version.getEnvelopeNamespace(), "Value"), "soapenv:Receiver");
                cursor.toNextToken();
                cursor.beginElement(new QName(version.getEnvelopeNamespace(), "Reason"));
                cursor.insertElementWithText(new QName(version.getEnvelopeNamespace(), "Text"), faultPart.getName());
                cursor.toNextToken();
                cursor.beginElement(new QName(version.getEnvelopeNamespace(), "Detail"));
            } else {
                cursor.insertElementWithText("faultcode", "soapenv:Server");
                cursor.insertElementWithText("faultstring", faultPart.getName());
                cursor.beginElement("detail");
            }
            if (faultPart.getPartElement() != null) {
                insertSample(cursor, documentType(faultPart.getPartElement().getName()), faultPart.getPartElement().getName());
            } else if (faultPart.getSchemaType() != null) {
                insertTypeSample(cursor, new QName(faultPart.getName()), faultPart.getSchemaType());
            }
        }
        return save(message);
    }

    public String buildEmptyMessage() {
        SoapVersion version = soapVersion();
        String ns = version.getEnvelopeNamespace();
        return "<soapenv:Envelope xmlns:soapenv=\"" + ns + "\">\n   <soapenv:Header/>\n   <soapenv:Body/>\n</soapenv:Envelope>";
    }

    private SoapVersion soapVersion() {
        return wsdlContext == null || wsdlContext.getSoapVersion() == null ? SoapVersion.Soap11 : wsdlContext.getSoapVersion();
    }

    private String buildMessage(BindingOperation bindingOperation, List<?> extensibilityElements, Part[] parts, boolean output,
                                boolean alwaysBuildHeaders) throws Exception {
        SoapVersion version = soapVersion();
        Definition definition = wsdlContext.getDefinition();
        XmlObject message = XmlObject.Factory.newInstance();
        try (XmlCursor cursor = message.newCursor()) {
            beginEnvelope(cursor, version);
            for (WsdlUtils.SoapHeader header : WsdlUtils.getSoapHeaders(extensibilityElements)) {
                Message headerMessage = definition.getMessage(header.getMessage());
                Part part = headerMessage == null ? null : headerMessage.getPart(header.getPart());
                if (part != null) {
                    insertPart(cursor, part);
                }
            }
            cursor.toNextToken();
            cursor.beginElement(version.getBodyQName());

            List<?> bodyParts = null;
            String namespace = null;
            for (Object element : extensibilityElements) {
                if (element instanceof SOAPBody) {
                    bodyParts = ((SOAPBody) element).getParts();
                    namespace = ((SOAPBody) element).getNamespaceURI();
                } else if (element instanceof SOAP12Body) {
                    bodyParts = ((SOAP12Body) element).getParts();
                    namespace = ((SOAP12Body) element).getNamespaceURI();
                }
            }
            boolean rpc = isRpc(bindingOperation, definition);
            if (rpc) {
                String name = bindingOperation.getName() + (output ? "Response" : "");
                cursor.beginElement(new QName(namespace == null ? WsdlUtils.getTargetNamespace(definition) : namespace, name));
            }
            for (Part part : parts) {
                if (bodyParts != null && !bodyParts.contains(part.getName())) {
                    continue;
                }
                if (output ? WsdlUtils.isAttachmentOutputPart(part, bindingOperation) : WsdlUtils.isAttachmentInputPart(part, bindingOperation)) {
                    continue;
                }
                if (rpc && part.getElementName() == null) {
                    insertTypeSample(cursor, new QName(part.getName()), findType(part.getTypeName()));
                } else {
                    insertPart(cursor, part);
                }
            }
        }
        return save(message);
    }

    private static boolean isRpc(BindingOperation bindingOperation, Definition definition) {
        for (Object element : bindingOperation.getExtensibilityElements()) {
            if (element instanceof javax.wsdl.extensions.soap.SOAPOperation && ((javax.wsdl.extensions.soap.SOAPOperation) element).getStyle() != null) {
                return "rpc".equalsIgnoreCase(((javax.wsdl.extensions.soap.SOAPOperation) element).getStyle());
            }
            if (element instanceof javax.wsdl.extensions.soap12.SOAP12Operation && ((javax.wsdl.extensions.soap12.SOAP12Operation) element).getStyle() != null) {
                return "rpc".equalsIgnoreCase(((javax.wsdl.extensions.soap12.SOAP12Operation) element).getStyle());
            }
        }
        for (Object value : definition.getAllBindings().values()) {
            javax.wsdl.Binding binding = (javax.wsdl.Binding) value;
            if (binding.getBindingOperations().contains(bindingOperation)) {
                for (Object element : binding.getExtensibilityElements()) {
                    if (element instanceof javax.wsdl.extensions.soap.SOAPBinding) {
                        return "rpc".equalsIgnoreCase(((javax.wsdl.extensions.soap.SOAPBinding) element).getStyle());
                    }
                    if (element instanceof javax.wsdl.extensions.soap12.SOAP12Binding) {
                        return "rpc".equalsIgnoreCase(((javax.wsdl.extensions.soap12.SOAP12Binding) element).getStyle());
                    }
                }
            }
        }
        return false;
    }

    private static void beginEnvelope(XmlCursor cursor, SoapVersion version) {
        cursor.toNextToken();
        cursor.beginElement(version.getEnvelopeQName());
        cursor.insertNamespace("soapenv", version.getEnvelopeNamespace());
        cursor.beginElement(version.getHeaderQName());
    }

    /** A part with an element gives a sample of that element; a part with a type, an element of its name. */
    private void insertPart(XmlCursor cursor, Part part) throws Exception {
        if (part.getElementName() != null) {
            insertSample(cursor, documentType(part.getElementName()), part.getElementName());
        } else {
            insertTypeSample(cursor, new QName(part.getName()), findType(part.getTypeName()));
        }
    }

    private SchemaTypeLoader loader() {
        return wsdlContext.getSchemaTypeLoader();
    }

    private SchemaType documentType(QName elementName) {
        return elementName == null ? null : loader().findDocumentType(elementName);
    }

    private SchemaType findType(QName typeName) {
        return typeName == null ? null : loader().findType(typeName);
    }

    /** A sample of a global element from its document type; an empty element when the schema doesn't know it. */
    private static void insertSample(XmlCursor cursor, SchemaType documentType, QName elementName) {
        if (documentType == null) {
            cursor.beginElement(elementName);
            cursor.toNextToken();
            return;
        }
        try (XmlCursor sample = parseSample(documentType).newCursor()) {
            if (sample.toFirstChild()) {
                sample.copyXml(cursor);
            }
        }
    }

    /** An element of the given name whose attributes and content are a sample of the type. */
    private static void insertTypeSample(XmlCursor cursor, QName name, SchemaType type) {
        cursor.beginElement(name);
        if (type != null) {
            try (XmlCursor sample = parseSample(type).newCursor()) {
                sample.copyXmlContents(cursor);
            }
        } else {
            cursor.insertChars("?");
        }
        cursor.toNextToken();
    }

    private static XmlObject parseSample(SchemaType type) {
        try {
            return XmlObject.Factory.parse(SampleXmlUtil.createSampleForType(type));
        } catch (Exception e) {
            return XmlObject.Factory.newInstance();
        }
    }

    private static String save(XmlObject message) {
        XmlOptions options = new XmlOptions();
        options.setSavePrettyPrint();
        options.setSavePrettyPrintIndent(3);
        options.setSaveAggressiveNamespaces();
        String text = message.xmlText(options);
        if (ApplicationEnvironment.getSettings() != null
                && ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.XML_GENERATION_SKIP_COMMENTS)) {
            try {
                text = XmlObject.Factory.parse(text, new XmlOptions().setLoadStripComments()).xmlText(options);
            } catch (Exception e) {
                // keep the comments
            }
        }
        return text;
    }
}
