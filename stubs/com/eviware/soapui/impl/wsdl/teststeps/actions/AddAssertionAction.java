package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.testsuite.Assertable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * "Add Assertion" on an assertable; the host's assertion chooser is not here.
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

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
