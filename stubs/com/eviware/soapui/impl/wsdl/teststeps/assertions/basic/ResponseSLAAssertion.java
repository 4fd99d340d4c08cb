package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Fails when the response took longer than the configured limit in milliseconds (kept in the
 * assertion's configuration, property-expanded when checked).
 */
public class ResponseSLAAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "Response SLA Assertion";
    public static final String LABEL = "Response SLA";

    private String sla = "200";

    public ResponseSLAAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false, true, false, false);
        XmlObject configuration = getConfiguration(false);
        if (configuration != null) {
            sla = new XmlObjectConfigurationReader(configuration).readString("SLA", sla);
        }
    }

    public String getSLA() {
        return sla;
    }

    public void setSLA(String sla) {
        this.sla = sla;
        setConfiguration(createConfiguration());
    }

    @Override
    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add("SLA", sla).finish();
    }

    @Override
    public boolean configure() {
        String value = UISupport.prompt("Specify maximum response time (ms)", "Configure Response SLA Assertion", sla);
        if (value == null) {
            return false;
        }
        setSLA(value);
        return true;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        long limit;
        try {
            limit = Long.parseLong((context == null ? sla : context.expand(sla)).trim());
        } catch (RuntimeException e) {
            throw new AssertionException(new AssertionError("Invalid SLA [" + sla + "]"));
        }
        if (messageExchange.getTimeTaken() > limit) {
            throw new AssertionException(new AssertionError("Response did not meet SLA "
                    + messageExchange.getTimeTaken() + "/" + limit));
        }
        return "Response meets SLA";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, ResponseSLAAssertion.class);
        }
    }
}
