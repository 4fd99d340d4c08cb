package com.welvitro.soapui.ui.components;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepButtonFactory {
    public static Button createAddTestSuiteButton(Action action) {
        return new Button().withAction(action);
    }

    /** The host adds a REST request step to the item; here the button carries only its label. */
    public static Button createRestTestStepButton(ModelItem modelItem) {
        return new Button("REST Request");
    }

    /** The host adds a SOAP request step to the item; here the button carries only its label. */
    public static Button createSoapTestStepButton(ModelItem modelItem) {
        return new Button("SOAP Request");
    }
}
