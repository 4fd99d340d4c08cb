package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.support.cmdline.TestRunnerArgumentBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractToolsAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.ToolHost;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XFormDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dialog of the
 * command-line LoadTestRunner of the selected item's project.
 */
public class LoadUITestRunnerAction extends AbstractToolsAction<ModelItem> {
    public static final String SOAPUI_ACTION_ID = "LoadUITestRunnerAction";

    public LoadUITestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch LoadTestRunner", "Launch command-line LoadTestRunner");
    }

    @Override
    protected XFormDialog buildDialog(ModelItem modelItem) {
        return buildRunnerDialog("Launch LoadTestRunner", "Runs the load tests of this project from the command line",
                modelItem, (WsdlProject) ModelSupport.getModelItemProject(modelItem));
    }

    @Override
    protected void generate(StringToStringMap values, ToolHost toolHost, ModelItem modelItem) throws Exception {
        launch("loadtestrunner", new TestRunnerArgumentBuilder(values), (WsdlProject) ModelSupport.getModelItemProject(modelItem));
    }
}
