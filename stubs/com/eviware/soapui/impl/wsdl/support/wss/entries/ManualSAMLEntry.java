package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ManualSAMLEntry extends WssEntryBase {
    public static final String TYPE = "SAML (XML)";

    public ManualSAMLEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private String samlAssertion;

    public String getSamlAssertion() {
        return samlAssertion;
    }

    public void setSamlAssertion(String samlAssertion) {
        this.samlAssertion = samlAssertion;
    }
}
