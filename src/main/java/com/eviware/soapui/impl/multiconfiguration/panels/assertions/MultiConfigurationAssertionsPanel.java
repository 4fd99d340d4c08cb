/*
 * Assertions panel variant whose constructor forwards every argument unchanged to AssertionsPanel.
 * Its toolbar is built from the inherited assertion actions plus one clone button created by name
 * through SwingActionDelegate. The buttons appear in the order the addFixed calls run.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;

import javax.annotation.Nullable;

public class MultiConfigurationAssertionsPanel extends AssertionsPanel {

    public MultiConfigurationAssertionsPanel(Assertable assertable, boolean showAssertionStatus,
                                             ReadyApiActions addAction, ReadyApiActions configureAction, ReadyApiActions removeAction,
                                             ReadyApiActions multiRemoveAction, boolean isAssertResponse, boolean isFiltereable,
                                             @Nullable AssertionFilterHandler assertionFilterHandler) {
        // The filter handler may be null, as the parameter annotation allows, and is passed
        // through untouched.
        super(assertable, showAssertionStatus, addAction, configureAction, removeAction, multiRemoveAction,
                isAssertResponse, isFiltereable, assertionFilterHandler);
    }

    protected void addToolbarButtons(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(addAssertionAction));
        toolbar.addFixed(UISupport.createToolbarButton(configureAssertionAction));
        // The clone button is looked up by its action id string and bound to the assertable's
        // model item, with a null parameter and the clone icon path. It sits between the configure
        // button and the move buttons.
        toolbar.addFixed(UISupport.createToolbarButton(SwingActionDelegate.createDelegate("CloneAssertionsAction",
                getAssertable().getModelItem(), null, "/clone.svg")));
        toolbar.addFixed(UISupport.createToolbarButton(moveAssertionUpAction));
        toolbar.addFixed(UISupport.createToolbarButton(moveAssertionDownAction));
        toolbar.addFixed(UISupport.createToolbarButton(addAssertionGroupAction));
        toolbar.addFixed(UISupport.createToolbarButton(removeAssertionGroupAction));
        toolbar.addFixed(UISupport.createToolbarButton(removeAssertionAction));
    }

}
