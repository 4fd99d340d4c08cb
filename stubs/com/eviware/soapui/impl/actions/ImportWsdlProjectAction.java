package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Workspace action importing a project file; the tree's subclass does the work.
 */
public class ImportWsdlProjectAction extends AbstractSoapUIAction<Workspace> {
    public static final String SOAPUI_ACTION_ID = "ImportWsdlProjectAction";
    protected static final MessageSupport messages = MessageSupport.getMessages(ImportWsdlProjectAction.class);

    public ImportWsdlProjectAction() {
        super(SOAPUI_ACTION_ID, messages.get("ImportWsdlProjectAction.title"),
                messages.get("ImportWsdlProjectAction.description"));
    }

    /**
     * Empty here; SoapUI's asks for a project file and imports it.
     */
    @Override
    public void perform(Workspace workspace, Object param) {
    }

    /** Analytics: does nothing in this build. */
    protected void trackAction(WsdlProject project) {
        trackAction(project, null);
    }

    /** Analytics: does nothing in this build. */
    protected void trackAction(WsdlProject project, String label) {
    }
}
