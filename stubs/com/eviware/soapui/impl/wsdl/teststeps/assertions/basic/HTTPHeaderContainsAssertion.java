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

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks that a header of the message (its name in any case) has a value containing the configured
 * text, both property-expanded; an empty text only asks for the header.
 */
public class HTTPHeaderContainsAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "HTTPHeaderContainsAssertion";
    public static final String LABEL = "HTTP Header Contains";

    private String header;
    private String value;

    public HTTPHeaderContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, false);
        XmlObject configuration = getConfiguration(false);
        if (configuration != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(configuration);
            header = reader.readString("header", null);
            value = reader.readString("value", null);
        }
    }

    public String getHeader() {
        return header;
    }

    public String getValue() {
        return value;
    }

    public void setHeader(String header, String value) {
        this.header = header;
        this.value = value;
        setConfiguration(createConfiguration());
    }

    @Override
    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add("header", header).add("value", value).finish();
    }

    @Override
    public boolean configure() {
        JTextField headerField = new JTextField(header, 30);
        JTextField valueField = new JTextField(value, 30);
        JPanel panel = new JPanel(new GridLayout(4, 1));
        panel.add(new JLabel("Header name"));
        panel.add(headerField);
        panel.add(new JLabel("Its value contains"));
        panel.add(valueField);
        if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, LABEL, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        setHeader(headerField.getText(), valueField.getText());
        return true;
    }

    private String check(StringToStringsMap headers, PropertyExpansionContext context) throws AssertionException {
        String name = context == null || header == null ? header : context.expand(header);
        if (name == null || name.isBlank()) {
            throw new AssertionException(new AssertionError("Missing header name"));
        }
        List<String> values = headers == null ? null : headers.getCaseInsensitive(name);
        if (values == null) {
            throw new AssertionException(new AssertionError("Missing header [" + name + "]"));
        }
        String expected = value == null ? "" : context == null ? value : context.expand(value);
        for (String actual : values) {
            if (actual != null && actual.contains(expected)) {
                return "Header [" + name + "] contains [" + expected + "]";
            }
        }
        throw new AssertionException(new AssertionError("Header [" + name + "] with value " + values
                + " does not contain [" + expected + "]"));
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
            super(ID, LABEL, HTTPHeaderContainsAssertion.class);
        }
    }
}
