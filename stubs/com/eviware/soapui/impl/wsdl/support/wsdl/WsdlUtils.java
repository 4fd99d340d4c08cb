package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class WsdlUtils {
    private WsdlUtils() {
    }

    /** A soap:header of a binding message. */
    public static class SoapHeader {
        private final QName message;
        private final String part;

        public SoapHeader(QName message, String part) {
            this.message = message;
            this.part = part;
        }

        public QName getMessage() {
            return message;
        }

        public String getPart() {
            return part;
        }
    }

    public static String getTargetNamespace(Definition definition) {
        return definition == null || definition.getTargetNamespace() == null ? "" : definition.getTargetNamespace();
    }

    public static BindingOperation findBindingOperation(Binding binding, String bindingOperationName, String inputName, String outputName) {
        if (binding == null) {
            return null;
        }
        BindingOperation result = binding.getBindingOperation(bindingOperationName, inputName, outputName);
        if (result == null) {
            result = binding.getBindingOperation(bindingOperationName, null, null);
        }
        return result;
    }

    public static Part[] getInputParts(BindingOperation bindingOperation) {
        if (bindingOperation == null || bindingOperation.getOperation() == null || bindingOperation.getOperation().getInput() == null) {
            return new Part[0];
        }
        return partsOf(bindingOperation.getOperation().getInput().getMessage());
    }

    public static Part[] getOutputParts(BindingOperation bindingOperation) {
        if (bindingOperation == null || bindingOperation.getOperation() == null || bindingOperation.getOperation().getOutput() == null) {
            return new Part[0];
        }
        return partsOf(bindingOperation.getOperation().getOutput().getMessage());
    }

    private static Part[] partsOf(Message message) {
        if (message == null) {
            return new Part[0];
        }
        List<?> parts = message.getOrderedParts(null);
        return parts.toArray(new Part[0]);
    }

    public static List<SoapHeader> getSoapHeaders(List<?> extensibilityElements) {
        List<SoapHeader> result = new ArrayList<>();
        if (extensibilityElements == null) {
            return result;
        }
        for (Object element : extensibilityElements) {
            if (element instanceof SOAPHeader) {
                result.add(new SoapHeader(((SOAPHeader) element).getMessage(), ((SOAPHeader) element).getPart()));
            } else if (element instanceof SOAP12Header) {
                result.add(new SoapHeader(((SOAP12Header) element).getMessage(), ((SOAP12Header) element).getPart()));
            }
        }
        return result;
    }

    public static boolean isAttachmentInputPart(Part part, BindingOperation operation) {
        return operation != null && operation.getBindingInput() != null
                && isAttachmentPart(part, operation.getBindingInput().getExtensibilityElements());
    }

    public static boolean isAttachmentOutputPart(Part part, BindingOperation operation) {
        return operation != null && operation.getBindingOutput() != null
                && isAttachmentPart(part, operation.getBindingOutput().getExtensibilityElements());
    }

    private static boolean isAttachmentPart(Part part, List<?> extensibilityElements) {
        if (part == null || extensibilityElements == null) {
            return false;
        }
        for (Object element : extensibilityElements) {
            if (element instanceof MIMEMultipartRelated) {
                for (Object mimePart : ((MIMEMultipartRelated) element).getMIMEParts()) {
                    for (Object content : ((MIMEPart) mimePart).getExtensibilityElements()) {
                        if (content instanceof MIMEContent && part.getName().equals(((MIMEContent) content).getPart())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The name of the operation fault whose part element is the detail element of the message's Fault. */
    public static String findSoapFaultPartName(SoapVersion soapVersion, BindingOperation bindingOperation, String message) throws Exception {
        if (bindingOperation == null || bindingOperation.getOperation() == null || message == null) {
            return null;
        }
        QName detailName = null;
        XmlObject xml = XmlObject.Factory.parse(message);
        try (XmlCursor cursor = xml.newCursor()) {
            if (cursor.toFirstChild() && cursor.toChild(soapVersion.getBodyQName()) && cursor.toChild(soapVersion.getFaultQName())) {
                if (cursor.toFirstChild()) {
                    do {
                        String local = cursor.getName().getLocalPart();
                        if ("detail".equals(local) || "Detail".equals(local)) {
                            if (cursor.toFirstChild()) {
                                detailName = cursor.getName();
                            }
                            break;
                        }
                    } while (cursor.toNextSibling());
                }
            }
        }
        if (detailName == null) {
            return null;
        }
        Map<?, ?> faults = bindingOperation.getOperation().getFaults();
        for (Object value : faults.values()) {
            Fault fault = (Fault) value;
            if (fault.getMessage() == null) {
                continue;
            }
            for (Object partObject : fault.getMessage().getOrderedParts(null)) {
                Part part = (Part) partObject;
                if (detailName.equals(part.getElementName())) {
                    return fault.getName();
                }
            }
        }
        return null;
    }
}
