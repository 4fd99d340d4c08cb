package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.support.UISupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "test connection" button of the JDBC step panel; the Pro panel overrides what it does.
 */
public class TestConnectionAction extends AbstractAction {
    public TestConnectionAction() {
        putValue(Action.SHORT_DESCRIPTION, "Test the current Connection");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        UISupport.showErrorMessage("Testing JDBC connections is not available in this build");
    }
}
