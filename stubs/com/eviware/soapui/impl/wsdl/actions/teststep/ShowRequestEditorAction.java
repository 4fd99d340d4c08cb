package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ShowRequestEditorAction extends AbstractSoapUIAction<WsdlTestStep> {
    public static final String SOAPUI_ACTION_ID = "ShowRequestEditorAction";

    public ShowRequestEditorAction() {
        super(SOAPUI_ACTION_ID, "Open Editor", "Opens the editor for this step");
    }

    public ShowRequestEditorAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlTestStep target, Object param) {
        UISupport.showDesktopPanel(target);
    }
}
