package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GenerateWsdlTestSuiteAction extends AbstractSoapUIAction<WsdlInterface> {
    public static final String SOAPUI_ACTION_ID = "GenerateWsdlTestSuiteAction";

    public GenerateWsdlTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Generate TestSuite", "Generates a TestSuite for the operations of this interface");
    }

    public GenerateWsdlTestSuiteAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlInterface target, Object param) {
        generateTestSuite(target, false);
    }

    /** Generating test cases from the operations is the host's; no suite is made here. */
    public WsdlTestSuite generateTestSuite(WsdlInterface iface, boolean atCreation) {
        return null;
    }
}
