package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the host stand-in: the assertions of one assertable, in order, with their listeners.
 */
class TestAssertionList {
    private final Assertable owner;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();
    private final List<AssertionsListener> listeners = new ArrayList<>();

    TestAssertionList(Assertable owner) {
        this.owner = owner;
    }

    WsdlMessageAssertion add(String label) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        String type = registry.getAssertionTypeForName(label);
        TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
        config.setType(type == null ? label : type);
        config.setName(label);
        WsdlMessageAssertion assertion = registry.buildAssertion(config, owner);
        if (assertion != null) {
            add(assertion);
        }
        return assertion;
    }

    void add(WsdlMessageAssertion assertion) {
        assertions.add(assertion);
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionAdded(assertion);
        }
    }

    void remove(TestAssertion assertion) {
        if (assertions.remove(assertion)) {
            for (AssertionsListener listener : new ArrayList<>(listeners)) {
                listener.assertionRemoved(assertion);
            }
        }
    }

    TestAssertion move(int ix, int offset) {
        WsdlMessageAssertion assertion = assertions.remove(ix);
        assertions.add(Math.max(0, Math.min(ix + offset, assertions.size())), assertion);
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionMoved(assertion, ix, offset);
        }
        return assertion;
    }

    int size() {
        return assertions.size();
    }

    WsdlMessageAssertion get(int index) {
        return assertions.get(index);
    }

    List<TestAssertion> list() {
        return new ArrayList<>(assertions);
    }

    Map<String, TestAssertion> map() {
        Map<String, TestAssertion> result = new LinkedHashMap<>();
        for (WsdlMessageAssertion assertion : assertions) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    TestAssertion byName(String name) {
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.getName() != null && assertion.getName().equals(name)) {
                return assertion;
            }
        }
        return null;
    }

    AssertionStatus status() {
        AssertionStatus status = AssertionStatus.UNKNOWN;
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }
            if (assertion.getStatus() == AssertionStatus.FAILED) {
                return AssertionStatus.FAILED;
            }
            if (assertion.getStatus() == AssertionStatus.VALID) {
                status = AssertionStatus.VALID;
            }
        }
        return status;
    }

    void addListener(AssertionsListener listener) {
        listeners.add(listener);
    }

    void removeListener(AssertionsListener listener) {
        listeners.remove(listener);
    }
}
