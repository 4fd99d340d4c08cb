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
public class TestAssertionList {
    private final Assertable owner;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();
    private final List<AssertionsListener> listeners = new ArrayList<>();

    public TestAssertionList(Assertable owner) {
        this.owner = owner;
    }

    public WsdlMessageAssertion add(String label) {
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

    public void add(WsdlMessageAssertion assertion) {
        assertions.add(assertion);
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionAdded(assertion);
        }
    }

    /** Adds a copy of the assertion, under the given name. */
    public WsdlMessageAssertion cloneAssertion(TestAssertion source, String name) {
        TestAssertionConfig config = (TestAssertionConfig) ((WsdlMessageAssertion) source).getConfig().copy();
        config.setName(name);
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, owner);
        if (assertion != null) {
            add(assertion);
        }
        return assertion;
    }

    public void remove(TestAssertion assertion) {
        if (assertions.remove(assertion)) {
            for (AssertionsListener listener : new ArrayList<>(listeners)) {
                listener.assertionRemoved(assertion);
            }
        }
    }

    public TestAssertion move(int ix, int offset) {
        WsdlMessageAssertion assertion = assertions.remove(ix);
        assertions.add(Math.max(0, Math.min(ix + offset, assertions.size())), assertion);
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionMoved(assertion, ix, offset);
        }
        return assertion;
    }

    public int size() {
        return assertions.size();
    }

    public WsdlMessageAssertion get(int index) {
        return assertions.get(index);
    }

    public List<TestAssertion> list() {
        return new ArrayList<>(assertions);
    }

    public Map<String, TestAssertion> map() {
        Map<String, TestAssertion> result = new LinkedHashMap<>();
        for (WsdlMessageAssertion assertion : assertions) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    public TestAssertion byName(String name) {
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.getName() != null && assertion.getName().equals(name)) {
                return assertion;
            }
        }
        return null;
    }

    public AssertionStatus status() {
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

    public void addListener(AssertionsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AssertionsListener listener) {
        listeners.remove(listener);
    }
}
