package com.eviware.soapui.impl.wsdl.support.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Keeps the assertions
 * of an assertable, built by the assertion registry from the assertable's config.
 */
public class AssertionsSupport {
    private final Assertable assertable;
    private final AssertableConfig assertableConfig;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();
    private final List<AssertionsListener> listeners = new ArrayList<>();

    public AssertionsSupport(Assertable assertable, AssertableConfig assertableConfig) {
        this.assertable = assertable;
        this.assertableConfig = assertableConfig;
        for (TestAssertionConfig config : assertableConfig.getAssertionList()) {
            WsdlMessageAssertion assertion = build(config);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    private WsdlMessageAssertion build(TestAssertionConfig config) {
        return TestAssertionRegistry.getInstance().buildAssertion(config, assertable);
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public AssertableConfig getAssertableConfig() {
        return assertableConfig;
    }

    public WsdlMessageAssertion addWsdlAssertion(String assertionLabel) {
        String type = TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionLabel);
        TestAssertionConfig config = assertableConfig.addNewAssertion();
        if (config == null) {
            return null;
        }
        config.setType(type);
        config.setName(assertionLabel);
        WsdlMessageAssertion assertion = build(config);
        if (assertion != null) {
            assertions.add(assertion);
            fireAssertionAdded(assertion);
        }
        return assertion;
    }

    public void addAssertionsListener(AssertionsListener listener) {
        listeners.add(listener);
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        listeners.remove(listener);
    }

    public int getAssertionCount() {
        return assertions.size();
    }

    public WsdlMessageAssertion getAssertionAt(int index) {
        return assertions.get(index);
    }

    public List<WsdlMessageAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    public Map<String, TestAssertion> getAssertions() {
        Map<String, TestAssertion> result = new LinkedHashMap<>();
        for (WsdlMessageAssertion assertion : assertions) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    public WsdlMessageAssertion getAssertionByName(String name) {
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.getName() != null && assertion.getName().equals(name)) {
                return assertion;
            }
        }
        return null;
    }

    public void removeAssertion(WsdlMessageAssertion assertion) {
        int ix = assertions.indexOf(assertion);
        if (ix < 0) {
            return;
        }
        assertions.remove(ix);
        assertableConfig.removeAssertion(ix);
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionRemoved(assertion);
        }
        assertion.release();
    }

    public WsdlMessageAssertion cloneAssertion(TestAssertion source, String name) {
        TestAssertionConfig config = assertableConfig.addNewAssertion();
        if (config == null) {
            return null;
        }
        config.set(((WsdlMessageAssertion) source).getConfig());
        config.setName(name);
        WsdlMessageAssertion assertion = build(config);
        if (assertion != null) {
            assertions.add(assertion);
            fireAssertionAdded(assertion);
        }
        return assertion;
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy, String newName) {
        TestAssertionConfig config = assertableConfig.addNewAssertion();
        if (config == null) {
            return null;
        }
        config.set(source.getConfig());
        if (newName != null) {
            config.setName(newName);
        }
        WsdlMessageAssertion assertion = build(config);
        if (assertion != null) {
            assertions.add(assertion);
            fireAssertionAdded(assertion);
        }
        return assertion;
    }

    public WsdlMessageAssertion moveAssertion(int ix, int offset) {
        WsdlMessageAssertion assertion = assertions.get(ix);
        TestAssertionConfig config = (TestAssertionConfig) assertion.getConfig().copy();
        assertableConfig.removeAssertion(ix);
        assertions.remove(ix);
        TestAssertionConfig moved = assertableConfig.insertAssertion(config, ix + offset);
        WsdlMessageAssertion result = moved == null ? null : build(moved);
        if (result != null) {
            assertions.add(ix + offset, result);
            for (AssertionsListener listener : new ArrayList<>(listeners)) {
                listener.assertionMoved(result, ix, offset);
            }
        }
        return result;
    }

    public WsdlMessageAssertion insertAssertion(TestAssertion source, int ix) {
        TestAssertionConfig config = assertableConfig.insertAssertion(
                (TestAssertionConfig) ((WsdlMessageAssertion) source).getConfig().copy(), ix);
        WsdlMessageAssertion assertion = config == null ? null : build(config);
        if (assertion != null) {
            assertions.add(ix, assertion);
            fireAssertionAdded(assertion);
        }
        return assertion;
    }

    public Assertable.AssertionStatus getAssertionStatus() {
        if (assertions.isEmpty()) {
            return Assertable.AssertionStatus.UNKNOWN;
        }
        Assertable.AssertionStatus result = Assertable.AssertionStatus.VALID;
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }
            Assertable.AssertionStatus status = assertion.getStatus();
            if (status == Assertable.AssertionStatus.FAILED) {
                return status;
            }
            if (status == Assertable.AssertionStatus.UNKNOWN) {
                result = status;
            }
        }
        return result;
    }

    /** Rebuilds the assertions from the config. */
    public void refresh() {
        for (WsdlMessageAssertion assertion : assertions) {
            assertion.release();
        }
        assertions.clear();
        for (TestAssertionConfig config : assertableConfig.getAssertionList()) {
            WsdlMessageAssertion assertion = build(config);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    public void release() {
        for (WsdlMessageAssertion assertion : assertions) {
            assertion.release();
        }
    }

    private void fireAssertionAdded(TestAssertion assertion) {
        for (AssertionsListener listener : new ArrayList<>(listeners)) {
            listener.assertionAdded(assertion);
        }
    }
}
