package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.welvitro.analytics.impl.events.editor.assertion.AddSmartAssertionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A factory of one assertion type: builds the assertion class from its config by its
 * (TestAssertionConfig, Assertable) constructor. It can assert an assertable that is one of its
 * target classes (any, when it gives none), that the assertable's step allows, and whose messages
 * (request, response or both) the assertion class checks as a RequestAssertion or ResponseAssertion.
 */
public abstract class AbstractTestAssertionFactory {
    private final String id;
    private final String label;
    private final Class<? extends WsdlMessageAssertion> assertionClass;
    private final Class<?>[] targetClasses;

    public AbstractTestAssertionFactory(String id, String label, Class<? extends WsdlMessageAssertion> assertionClass) {
        this(id, label, assertionClass, new Class<?>[0]);
    }

    public AbstractTestAssertionFactory(String id, String label, Class<? extends WsdlMessageAssertion> assertionClass,
                                        Class<?> targetClass) {
        this(id, label, assertionClass, new Class<?>[]{targetClass});
    }

    public AbstractTestAssertionFactory(String id, String label, Class<? extends WsdlMessageAssertion> assertionClass,
                                        Class<?>[] targetClasses) {
        this.id = id;
        this.label = label;
        this.assertionClass = assertionClass;
        this.targetClasses = targetClasses == null ? new Class<?>[0] : targetClasses;
    }

    public String getAssertionId() {
        return id;
    }

    public String getAssertionLabel() {
        return label;
    }

    public Class<?>[] getTargetClasses() {
        return targetClasses;
    }

    public boolean canAssert(Assertable assertable) {
        boolean target = targetClasses.length == 0;
        for (Class<?> targetClass : targetClasses) {
            target |= targetClass.isInstance(assertable);
        }
        if (!target || assertable instanceof ProMultiConfigurationTestStep step && !step.canAssert(id)) {
            return false;
        }
        boolean request = RequestAssertion.class.isAssignableFrom(assertionClass);
        boolean response = ResponseAssertion.class.isAssignableFrom(assertionClass);
        TestAssertionRegistry.AssertableType type = assertable.getAssertableType();
        return type == TestAssertionRegistry.AssertableType.REQUEST ? request
                : type == TestAssertionRegistry.AssertableType.RESPONSE ? response : request || response;
    }

    public boolean canAssert(TestPropertyHolder modelItem, String property) {
        return false;
    }

    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        try {
            return assertionClass.getConstructor(TestAssertionConfig.class, Assertable.class)
                    .newInstance(config, assertable);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build assertion " + id, e);
        }
    }

    public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
        return assertionClass;
    }

    public AssertionListEntry getAssertionListEntry() {
        return new AssertionListEntry(id, label, label);
    }

    public String getCategory() {
        return null;
    }

    public AddSmartAssertionEvent buildSpecificAddAssertionEvent() {
        return null;
    }
}
