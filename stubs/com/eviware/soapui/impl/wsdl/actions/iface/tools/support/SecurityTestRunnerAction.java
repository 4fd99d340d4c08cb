package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.support.cmdline.TestRunnerArgumentBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XFormDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dialog of the
 * command-line Security TestRunner of a project.
 */
public class SecurityTestRunnerAction extends AbstractToolsAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SecurityTestRunnerAction";

    public SecurityTestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch Security TestRunner", "Launch command-line Security TestRunner for this project");
    }

    @Override
    protected XFormDialog buildDialog(WsdlProject project) {
        return buildRunnerDialog("Launch Security TestRunner",
                "Runs the security tests of this project from the command line", project, project);
    }

    @Override
    protected void generate(StringToStringMap values, ToolHost toolHost, WsdlProject project) throws Exception {
        launch("securitytestrunner", new TestRunnerArgumentBuilder(values), project);
    }
}
