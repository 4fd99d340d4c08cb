package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;
import java.sql.Connection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "test connection" button of the JDBC step panel: opens and closes a connection with the
 * step's settings and tells whether it worked or the driver's reason why not. The Pro panel
 * overrides what it does.
 */
public class TestConnectionAction extends AbstractAction {
    private final JdbcRequestTestStep testStep;

    public TestConnectionAction() {
        this(null);
    }

    public TestConnectionAction(JdbcRequestTestStep testStep) {
        this.testStep = testStep;
        putValue(Action.SHORT_DESCRIPTION, "Test the current Connection");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try (Connection ignored = JdbcUtils.initConnection(new DefaultPropertyExpansionContext(testStep),
                testStep.getDriver(), testStep.getConnectionString(), testStep.getPassword(), null)) {
            UISupport.showInfoMessage("The Connection Successfully Tested");
        } catch (Exception e) {
            UISupport.showErrorMessage(e.toString());
        }
    }
}
