package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.support.cmdline.TestRunnerArgumentBuilder;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractToolsAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.ToolHost;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;
import com.eviware.x.form.XFormDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dialog of the
 * command-line TestRunner of a project, whose values the tree's argument builder turns into the
 * runner's command line.
 */
public class TestRunnerAction extends AbstractToolsAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "TestRunnerAction";
    private CmdLineTestCaseRunner inProcessTestCaseRunner;

    public TestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch TestRunner", "Launch command-line TestRunner for this project");
    }

    @Override
    protected XFormDialog buildDialog(WsdlProject project) {
        return buildRunnerDialog("Launch TestRunner", "Runs the functional tests of this project from the command line",
                project, project);
    }

    @Override
    protected void generate(StringToStringMap values, ToolHost toolHost, WsdlProject project) throws Exception {
        launch("testrunner", new TestRunnerArgumentBuilder(values), project);
    }

    public CmdLineTestCaseRunner getInProcessTestCaseRunner() {
        return inProcessTestCaseRunner;
    }

    public void setInProcessTestCaseRunner(CmdLineTestCaseRunner inProcessTestCaseRunner) {
        this.inProcessTestCaseRunner = inProcessTestCaseRunner;
    }
}
