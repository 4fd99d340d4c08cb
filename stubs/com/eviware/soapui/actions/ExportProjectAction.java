package com.eviware.soapui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: exports a project
 * with the files it depends on into an archive. The packing is host work that is not done here.
 */
public class ExportProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "ExportProjectAction";

    public ExportProjectAction() {
        super(SOAPUI_ACTION_ID, "Export Project", "Exports this project with the files it depends on");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
    }
}
