package com.eviware.soapui.model.testsuite;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AssertedXPath {
    String getLabel();

    String getPath();

    TestAssertion getAssertion();

    MessageExchange getMessageExchange();

    /** The part of the message the path selected, as XML. */
    default XmlObject getAssertedContent() {
        return null;
    }
}
