package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import org.apache.xmlbeans.XmlObject;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Passes when the HTTP status code of the response is one of the configured comma-separated codes.
 */
public class ValidHttpStatusCodesAssertion extends AbstractHttpStatusCodesAssertion {
    public static final String ID = "Valid HTTP Status Codes";
    public static final String LABEL = "Valid HTTP Status Codes";
    private static final String CODES = "codes";

    private String codes;

    public ValidHttpStatusCodesAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, false, false);
        XmlObject configuration = getConfiguration();
        codes = configuration == null ? "" : new XmlObjectConfigurationReader(configuration).readString(CODES, "200");
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
        setConfiguration(createConfiguration());
    }

    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add(CODES, codes).finish();
    }

    @Override
    public boolean configure() {
        String value = UISupport.prompt("Comma-separated list of valid HTTP status codes", LABEL, codes);
        if (value == null) {
            return false;
        }
        setCodes(value);
        return true;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        List<String> valid = extractCodes(codes, context);
        String status = messageExchange.getResponse() instanceof HttpResponse response
                ? String.valueOf(response.getStatusCode()) : null;
        if (status == null || !valid.contains(status)) {
            throw new AssertionException(new AssertionError("Response status code: " + status
                    + " is not in acceptable list of status codes"));
        }
        return "Status code " + status + " is valid";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, ValidHttpStatusCodesAssertion.class);
        }
    }
}
