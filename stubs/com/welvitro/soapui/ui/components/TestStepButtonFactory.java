package com.welvitro.soapui.ui.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepButtonFactory {
    public static Button createAddTestSuiteButton(Action action) {
        return new Button().withAction(action).withText("Test Suite");
    }

    /** Opens the dialog that adds REST request steps to a test case of the item's project. */
    public static Button createRestTestStepButton(ModelItem modelItem) {
        Button button = new Button("REST Request");
        button.addActionListener(e -> UISupport.showDialog(new AddRestRequestTestStepDialog(modelItem)));
        return button;
    }

    /** Opens the dialog that adds SOAP request steps to a test case of the item's project. */
    public static Button createSoapTestStepButton(ModelItem modelItem) {
        Button button = new Button("SOAP Request");
        button.addActionListener(e -> UISupport.showDialog(new AddSoapRequestTestStepDialog(modelItem)));
        return button;
    }
}
