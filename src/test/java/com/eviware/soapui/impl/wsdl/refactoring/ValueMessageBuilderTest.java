/*
 * Parses an envelope that has a Header but no Body into a Value model, then rebuilds a SOAP
 * message from that model with a null first argument. It parses the result again with a
 * namespace-aware parser and checks that the root is still Envelope and that the Header in the
 * SOAP 1.1 namespace still holds the token text.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A message rebuilt from its values keeps its header inside the envelope. */
class ValueMessageBuilderTest {
    @Test
    void headerOfMessageWithoutBodyStaysInEnvelope() throws Exception {
        WsdlContext context = new WsdlContext("shop.wsdl");
        String message = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Header><token xmlns=\"urn:shop\">abc</token></soapenv:Header></soapenv:Envelope>";
        Value values = new ValueBuilder(new MetaModel(SoapVersion.Soap11, "Envelope"), context).buildModel(message);

        String built = new ValueMessageBuilder(context).buildSoapMessage(null, values);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, DOM getLocalName returns null and getElementsByTagNameNS
        // finds nothing, so both checks below depend on this setting.
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new InputSource(new StringReader(built))).getDocumentElement();
        assertEquals("Envelope", envelope.getLocalName(), built);
        Element header = (Element) envelope.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Header").item(0);
        // If no Header was built, item(0) is null and this line throws instead of failing the
        // assertion; trim ignores any whitespace the builder puts around the token.
        assertEquals("abc", header.getTextContent().trim(), built);
    }
}
