package com.eviware.soapui.impl.wsdl.support.soap;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.iface.MessagePart;

import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Sample messages are
 * built from the schema by the host; here only an empty envelope of the context's SOAP version
 * is given.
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

    public String buildSoapMessageFromInput(BindingOperation bindingOperation, boolean buildOptional, boolean alwaysBuildHeaders) throws Exception {
        return buildEmptyMessage();
    }

    public String buildSoapMessageFromOutput(BindingOperation bindingOperation, boolean buildOptional, boolean alwaysBuildHeaders) throws Exception {
        return buildEmptyMessage();
    }

    public String buildFault(MessagePart.FaultPart faultPart) {
        return buildEmptyMessage();
    }

    public String buildEmptyMessage() {
        SoapVersion version = wsdlContext == null || wsdlContext.getSoapVersion() == null ? SoapVersion.Soap11 : wsdlContext.getSoapVersion();
        String ns = version.getEnvelopeNamespace();
        return "<soapenv:Envelope xmlns:soapenv=\"" + ns + "\">\n   <soapenv:Header/>\n   <soapenv:Body/>\n</soapenv:Envelope>";
    }
}
