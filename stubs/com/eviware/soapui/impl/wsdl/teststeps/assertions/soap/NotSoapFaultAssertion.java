package com.eviware.soapui.impl.wsdl.teststeps.assertions.soap;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Fails when the response is a SOAP Fault (of either SOAP version), naming its code and reason.
 */
public class NotSoapFaultAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "Not SOAP Fault";
    public static final String LABEL = "Not SOAP Fault";

    public NotSoapFaultAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false, false, false, true);
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        String content = messageExchange.getResponseContent();
        // Both SOAP versions are tried, and the fault's text is added to the message, unlike
        // SoapUI, which checks only the operation's SOAP version and reports just "Response is a
        // SOAP Fault".
        for (SoapVersion version : new SoapVersion[]{SoapVersion.Soap11, SoapVersion.Soap12}) {
            if (SoapUtils.isSoapFault(content, version)) {
                String fault;
                try (XmlCursor cursor = XmlObject.Factory.parse(content).selectPath("declare namespace env='"
                        + version.getEnvelopeNamespace() + "'; /env:Envelope/env:Body/env:Fault")[0].newCursor()) {
                    // the texts of its parts: code, reason (string) and detail
                    List<String> texts = new ArrayList<>();
                    for (boolean more = cursor.toFirstChild(); more; more = cursor.toNextSibling()) {
                        texts.add(cursor.getTextValue().trim());
                    }
                    fault = String.join(" ", texts).replaceAll("\\s+", " ");
                } catch (Exception e) {
                    fault = e.getMessage();
                }
                throw new AssertionException(new AssertionError("Response is a SOAP Fault: " + fault));
            }
        }
        return "Response is not a SOAP Fault";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, NotSoapFaultAssertion.class);
        }
    }
}
