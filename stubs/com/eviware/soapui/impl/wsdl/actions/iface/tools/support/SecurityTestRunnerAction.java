package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityTestRunnerAction extends AbstractToolsAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SecurityTestRunnerAction";

    public SecurityTestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch Security TestRunner", "Launch command-line Security TestRunner for this project");
    }
}
