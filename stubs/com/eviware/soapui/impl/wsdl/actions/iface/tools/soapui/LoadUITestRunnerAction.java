package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractToolsAction;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadUITestRunnerAction extends AbstractToolsAction<ModelItem> {
    public static final String SOAPUI_ACTION_ID = "LoadUITestRunnerAction";

    public LoadUITestRunnerAction() {
        super(SOAPUI_ACTION_ID, "Launch LoadTestRunner", "Launch command-line LoadTestRunner");
    }
}
