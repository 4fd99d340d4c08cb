package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.GroupAssertionListConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An assertion that holds other assertions of its assertable as its children (made by the
 * Assertions tab's Add Group) and is valid when all of them (AND) or one of them (OR) is. The
 * children's configs are kept in its own.
 */
public class AssertionGroup extends WsdlMessageAssertion {
    public static final String ID = "AssertionGroup";
    public static final String LABEL = "Assertion Group";

    private final GroupAssertionListConfig listConfig;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();

    public AssertionGroup(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false, true, false, false);
        listConfig = (GroupAssertionListConfig) getConfiguration().changeType(GroupAssertionListConfig.type);
        if (listConfig.getOperation() == null) {
            listConfig.setOperation("AND");
        }
        for (AssertionEntryConfig entry : listConfig.getAssertionsList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(entry.getAssertion(), assertable);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    /** Makes the assertion a child of this group; its config moves into the group's. */
    public void addAssertion(WsdlMessageAssertion assertion) {
        TestAssertionConfig config = listConfig.addNewAssertions().addNewAssertion();
        config.set(assertion.getConfig());
        assertion.updateConfig(config);
        assertions.add(assertion);
    }

    public String getOperation() {
        return listConfig.getOperation();
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return new ArrayList<>(assertions);
    }

    @Override
    public boolean configure() {
        Object operation = UISupport.prompt("Valid when", "Configure " + getName(), new Object[]{"AND", "OR"});
        if (operation != null) {
            listConfig.setOperation(operation.toString());
        }
        return operation != null;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        boolean and = !"OR".equals(getOperation());
        boolean valid = and;
        List<AssertionError> errors = new ArrayList<>();
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }
            boolean childValid = assertion.assertResponse(messageExchange, context) == Assertable.AssertionStatus.VALID;
            valid = and ? valid && childValid : valid || childValid;
            if (assertion.getErrors() != null) {
                for (AssertionError error : assertion.getErrors()) {
                    errors.add(new AssertionError("[" + assertion.getName() + "] " + error.getMessage()));
                }
            }
        }
        if (!valid) {
            if (errors.isEmpty()) {
                errors.add(new AssertionError("No assertion of the group is valid"));
            }
            throw new AssertionException(errors.toArray(new AssertionError[0]));
        }
        return "Group is valid";
    }

    @Override
    public void release() {
        assertions.forEach(WsdlMessageAssertion::release);
        super.release();
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, AssertionGroup.class);
        }

        /** A group is made from selected assertions, not offered by Add Assertion. */
        @Override
        public boolean canAssert(Assertable assertable) {
            return false;
        }
    }
}
