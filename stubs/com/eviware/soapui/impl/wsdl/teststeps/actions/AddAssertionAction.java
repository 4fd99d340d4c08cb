package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * "Add Assertion" on an assertable: a list of the registered assertions that apply to it.
 */
public class AddAssertionAction extends AbstractAction {
    private final Assertable assertable;
    private final ReadyApiActions analyticsAction;

    public AddAssertionAction(Assertable assertable) {
        this(assertable, null, true);
    }

    public AddAssertionAction(Assertable assertable, ReadyApiActions analyticsAction, boolean showIcon) {
        super("Add Assertion");
        this.assertable = assertable;
        this.analyticsAction = analyticsAction;
        putValue(Action.SHORT_DESCRIPTION, "Adds an assertion to this item");
    }

    public Assertable getAssertable() {
        return assertable;
    }

    /** Asks for one of the assertions the registry offers for the assertable, adds it and lets it configure itself. */
    @Override
    public void actionPerformed(ActionEvent e) {
        String[] names = TestAssertionRegistry.getInstance().getAvailableAssertionNames(assertable);
        Object name = names.length == 0 ? null : UISupport.prompt("Select the assertion to add", "Add Assertion", names);
        TestAssertion assertion = name == null ? null : assertable.addAssertion(name.toString());
        if (assertion instanceof WsdlMessageAssertion && ((WsdlMessageAssertion) assertion).isConfigurable()
                && !((WsdlMessageAssertion) assertion).configure()) {
            assertable.removeAssertion(assertion);
        }
    }
}
