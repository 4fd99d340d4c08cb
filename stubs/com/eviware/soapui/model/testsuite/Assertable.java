/*
 * In this stub, assertion status, listener registration, cloning and moving do less than SoapUI's
 * assertables do.
 */
package com.eviware.soapui.model.testsuite;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Assertable {
    enum AssertionStatus {
        UNKNOWN, VALID, FAILED
    }

    TestAssertion addAssertion(String selection);

    void removeAssertion(TestAssertion assertion);

    int getAssertionCount();

    TestAssertion getAssertionAt(int index);

    List<TestAssertion> getAssertionList();

    String getAssertableContent();

    String getAssertableContentAsXml();

    String getDefaultAssertableContent();

    TestStep getTestStep();

    Interface getInterface();

    ModelItem getModelItem();

    /** Which of its messages its assertions check. */
    default TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.BOTH;
    }

    /**
     * Always UNKNOWN in this stub unless overridden; SoapUI's assertables report their assertions'
     * status.
     */
    default AssertionStatus getAssertionStatus() {
        return AssertionStatus.UNKNOWN;
    }

    default void addAssertionsListener(AssertionsListener listener) {
    }

    default void removeAssertionsListener(AssertionsListener listener) {
    }

    default TestAssertion getAssertionByName(String name) {
        for (TestAssertion assertion : getAssertionList()) {
            if (assertion.getName().equals(name)) {
                return assertion;
            }
        }
        return null;
    }

    default Map<String, TestAssertion> getAssertions() {
        Map<String, TestAssertion> result = new java.util.LinkedHashMap<>();
        for (TestAssertion assertion : getAssertionList()) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    /**
     * Cloning and moving do nothing and give null here; SoapUI's assertables copy or reorder the
     * assertion.
     */
    default TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    default TestAssertion moveAssertion(int index, int offset) {
        return null;
    }

    default String getAssertableMetadata() {
        return null;
    }
}
