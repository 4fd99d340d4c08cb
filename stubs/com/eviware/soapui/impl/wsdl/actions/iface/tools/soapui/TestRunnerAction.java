package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractToolsAction;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestRunnerAction extends AbstractToolsAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "TestRunnerAction";
    private CmdLineTestCaseRunner inProcessTestCaseRunner;

    public TestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch TestRunner", "Launch command-line TestRunner for this project");
    }

    public CmdLineTestCaseRunner getInProcessTestCaseRunner() {
        return inProcessTestCaseRunner;
    }

    public void setInProcessTestCaseRunner(CmdLineTestCaseRunner inProcessTestCaseRunner) {
        this.inProcessTestCaseRunner = inProcessTestCaseRunner;
    }
}
