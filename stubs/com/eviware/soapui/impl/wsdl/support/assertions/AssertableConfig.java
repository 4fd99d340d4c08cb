package com.eviware.soapui.impl.wsdl.support.assertions;

import com.eviware.soapui.config.TestAssertionConfig;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AssertableConfig {
    TestAssertionConfig addNewAssertion();

    List<TestAssertionConfig> getAssertionList();

    void removeAssertion(int ix);

    TestAssertionConfig insertAssertion(TestAssertionConfig source, int ix);
}
