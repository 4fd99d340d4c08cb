package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import org.apache.xmlbeans.XmlObject;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks that the message has each of the configured headers, one "Name: value" a line, with
 * exactly that value (several values of one header joined by ", "), property-expanded.
 */
public class HTTPHeadersEqualsAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "HTTPHeadersEqualsAssertion";
    public static final String LABEL = "HTTP Headers Equals";

    private String headers;

    public HTTPHeadersEqualsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, false);
        XmlObject configuration = getConfiguration(false);
        headers = configuration == null ? null : new XmlObjectConfigurationReader(configuration).readString("headers", null);
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
        setConfiguration(createConfiguration());
    }

    @Override
    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add("headers", headers).finish();
    }

    @Override
    public boolean configure() {
        JTextArea area = new JTextArea(headers, 8, 40);
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), new JScrollPane(area),
                "Expected headers, one \"Name: value\" a line", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        setHeaders(area.getText());
        return true;
    }

    private String check(StringToStringsMap actualHeaders, PropertyExpansionContext context) throws AssertionException {
        String expected = headers == null || context == null ? headers : context.expand(headers);
        if (expected == null || expected.isBlank()) {
            throw new AssertionException(new AssertionError("Missing expected headers"));
        }
        List<AssertionError> errors = new ArrayList<>();
        for (String line : expected.split("\\r?\\n")) {
            int ix = line.indexOf(':');
            if (line.isBlank() || ix < 0) {
                continue;
            }
            String name = line.substring(0, ix).trim();
            String value = line.substring(ix + 1).trim();
            List<String> values = actualHeaders == null ? null : actualHeaders.getCaseInsensitive(name);
            String actual = values == null ? null : String.join(", ", values);
            if (!value.equals(actual)) {
                errors.add(new AssertionError("Header [" + name + "] expected [" + value + "], actual was [" + actual + "]"));
            }
        }
        if (!errors.isEmpty()) {
            throw new AssertionException(errors.toArray(new AssertionError[0]));
        }
        return "Headers are equal";
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return check(messageExchange.getResponseHeaders(), context);
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return check(messageExchange.getRequestHeaders(), context);
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, HTTPHeadersEqualsAssertion.class);
        }
    }
}
