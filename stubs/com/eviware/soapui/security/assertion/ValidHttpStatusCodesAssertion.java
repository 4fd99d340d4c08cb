package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ValidHttpStatusCodesAssertion extends AbstractHttpStatusCodesAssertion {
    public static final String ID = "Valid HTTP Status Codes";
    public static final String LABEL = "Valid HTTP Status Codes";
    private static final String CODES = "codes";

    private String codes;

    public ValidHttpStatusCodesAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, false, false);
        XmlObject configuration = getConfiguration();
        codes = configuration == null ? "" : new XmlObjectConfigurationReader(configuration).readString(CODES, "");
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
}
